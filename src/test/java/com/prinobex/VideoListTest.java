/*
 * Checks HomeActivity's video lists. openTab signs in, opens a tab and waits until the premiumRV
 * list has rows; title reads a row's title view, and select moves a spinner and then settles. One
 * test walks the premium spinners and the YouTube-app link that a title opens. The other refreshes
 * the live list and checks that a title opens the web link when no app can handle the app link.
 */
package com.prinobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class VideoListTest extends AppTestBase {
    private HomeActivity home;
    private RecyclerView list;

    private void openTab(int tab) throws Exception {
        signIn("11", "eng");
        home = start(HomeActivity.class);
        click(home, tab);
        // The assignment inside the condition stores the list for later calls. The row-count check
        // keeps the test from reading rows before the reply has filled the adapter.
        waitFor(() -> (list = home.findViewById(R.id.premiumRV)) != null && list.getAdapter().getItemCount() > 0);
        settle();
    }

    private TextView title(int position) {
        // findViewHolderForAdapterPosition gives null for a row RecyclerView has not laid out, so
        // only visible positions work, and callers settle first.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textTitle);
    }

    private void select(int spinner, int position) throws Exception {
        ((Spinner) home.findViewById(spinner)).setSelection(position);
        settle();
    }

    @Test
    public void premiumSpinnersLoadTheListAndATitleOpensTheYouTubeApp() throws Exception {
        openTab(R.id.relPremium);
        assertEquals("11", ((Spinner) home.findViewById(R.id.classsSelction)).getSelectedItem());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Units and Measurement: full chapter", title(0).getText().toString());

        select(R.id.partSelction, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Oscillations: full chapter", title(0).getText().toString());

        select(R.id.classsSelction, 3);
        select(R.id.subjectSelction, 3);
        assertEquals("Evolution: full chapter", title(0).getText().toString());

        select(R.id.subjectSelction, 1);
        // A spinner choice with no premium videos hides the list and shows the empty-state text
        // instead.
        assertEquals(RecyclerView.GONE, list.getVisibility());
        assertEquals(RecyclerView.VISIBLE, home.findViewById(R.id.textNopremiumVideo).getVisibility());

        select(R.id.subjectSelction, 0);
        select(R.id.partSelction, 0);
        title(0).performClick();
        Intent video = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("vnd.youtube:preT1phys01", video.getDataString());
    }

    @Test
    public void liveListRefreshesAndATitleOpensTheBrowserWithoutTheApp() throws Exception {
        openTab(R.id.relAddBook);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Live: Units and Measurement doubt session", title(0).getText().toString());

        RecyclerView.Adapter before = list.getAdapter();
        SwipeRefreshLayout refresh = home.findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout offers no public call that fires its listener, so the private
        // mListener field is read by reflection; a renamed field in the support library would
        // break this test.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Refreshing installs a new adapter, so the test waits for the adapter instance to change
        // before counting rows.
        waitFor(() -> list.getAdapter() != before);
        settle();
        assertEquals(2, list.getAdapter().getItemCount());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=liveElect01"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checks on, starting an intent that no activity resolves throws. Only the
        // http link has a resolver, so the click can succeed only by opening it in the browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        title(1).performClick();
        assertEquals(web.getData(), nextStarted(home).getData());
    }
}
