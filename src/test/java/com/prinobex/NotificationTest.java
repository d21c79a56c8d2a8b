/*
 * Checks the notification tab: notes grouped under date rows, each with an inner list,
 * swipe-to-delete reaching the server, and clearing all. openNotifications signs in a new user,
 * whose welcome note is the only one. It can also submit a test first, which adds a result note of
 * the same day, then opens the tab and waits for a date row. swipe calls the inner list's
 * ItemTouchHelper callback directly. onServer re-reads the server's list to confirm each deletion.
 */
package com.prinobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import com.prinobex.config.ServiceGenerator;
import com.prinobex.model.Notification;
import com.prinobex.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

public class NotificationTest extends AppTestBase {
    private HomeActivity home;
    private RecyclerView list;

    /** A fresh user (welcome note) who also submits a test (result note): two notes of today. */
    private void openNotifications(boolean submitTest) throws Exception {
        signIn("11", "eng");
        if (submitTest) {
            // Submitted before HomeActivity starts, so the result note is already present when the
            // list loads.
            ServiceGenerator.getInstance().getClientService().getSubjectTestDataSubmit(userId(), "1",
                    "{\"data\":[],\"totalTime\":\"00:01:00\"}", "0").execute();
        }
        home = start(HomeActivity.class);
        click(home, R.id.relNotification);
        // list is assigned inside the condition because the RecyclerView exists only after the
        // fragment inflates. A count above 0 shows the reply has been bound.
        waitFor(() -> (list = home.findViewById(R.id.recyclerNotification)) != null && list.getAdapter().getItemCount() > 0);
        settle();
    }

    private static String userId() {
        return AppPreferences.getPrefs(RuntimeEnvironment.getApplication()).getStringValue("user_id");
    }

    private static List<Notification.Result> onServer() throws Exception {
        Notification n = ServiceGenerator.getInstance().getClientService().getNotification(userId()).execute().body();
        // Returns null unless status is 1. The tests expect null once a user has no notes left.
        return n.getTransactionMessage().getStatus() == 1 ? n.getResult() : null;
    }

    private RecyclerView details() {
        // Returns the inner RecyclerView of the first date row, which lists that date's notes.
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerDetails);
    }

    /** Swipes the item left as ItemTouchHelper does once a swipe is complete. */
    private void swipe(int item) throws Exception {
        RecyclerView details = details();
        // ItemTouchHelper registers itself as an item decoration, and the test takes the last
        // decoration as the helper.
        ItemTouchHelper helper = (ItemTouchHelper) details.getItemDecorationAt(details.getItemDecorationCount() - 1);
        // mCallback is private to the support library, so it is read by reflection. Calling
        // onSwiped with LEFT skips the drag and runs what a finished swipe runs.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(details.findViewHolderForAdapterPosition(item), ItemTouchHelper.LEFT);
    }

    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listGroupedByDateAndSwipeDeletesOnServer() throws Exception {
        openNotifications(true);
        assertEquals(1, list.getAdapter().getItemCount());
        // Both notes are from today, so there is one date row, labelled with the server's first
        // group date. The result note is listed above Welcome.
        assertEquals(onServer().get(0).getDate(), text(list, 0, R.id.textDate));
        assertEquals(2, details().getAdapter().getItemCount());
        assertEquals("Test result", text(details(), 0, R.id.textNotificationTitle));
        assertEquals("Welcome", text(details(), 1, R.id.textNotificationTitle));

        swipe(0);
        waitFor(() -> "Notification deleted".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // After the delete the server keeps one note under the date, and the inner list shrinks to
        // Welcome.
        assertEquals(1, onServer().get(0).getData().size());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, details().getAdapter().getItemCount());
        assertEquals("Welcome", text(details(), 0, R.id.textNotificationTitle));
        // After the refresh the inner list still carries exactly one decoration.
        assertEquals(1, details().getItemDecorationCount());
    }

    @Test
    public void swipingTheDatesLastNotificationRemovesTheDate() throws Exception {
        openNotifications(false);
        assertEquals(1, details().getAdapter().getItemCount());
        swipe(0);
        // Deleting a date's only note removes the date row itself.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(null, onServer());
    }

    @Test
    public void clearAllEmptiesTheListAndShowsTheEmptyState() throws Exception {
        openNotifications(true);
        assertFalse(shown(home.findViewById(R.id.textNoNotification)));
        click(home, R.id.textClearAll);
        waitFor(() -> shown(home.findViewById(R.id.textNoNotification)));
        assertEquals("All notifications cleared", ShadowToast.getTextOfLatestToast());
        // Clear all empties the adapter, hides the list, shows the empty text and leaves nothing
        // on the server.
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(shown(list));
        assertEquals(null, onServer());
    }
}
