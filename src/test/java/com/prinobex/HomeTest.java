/*
 * Checks the home screen after sign-in: the notification badge, the class selector switching
 * subject groups, the helpline dialog with its dial and chat buttons, a subject tile, the bottom
 * tabs and back handling. It also checks that a changed device id ends in a forced logout.
 * Contacts is a content provider that stores phone numbers inserted with the phone MIME type in a
 * set. It answers a query with one row when the URI's last segment is one of those numbers.
 * current() reads the fragment in R.id.content, which the tab and back tests compare against.
 */
package com.prinobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinobex.fragment.HomeFragment;
import com.prinobex.fragment.LiveVideoFragment;
import com.prinobex.fragment.MoreOptionFragment;
import com.prinobex.fragment.NotificationFragment;
import com.prinobex.fragment.PremiumFragment;
import com.prinobex.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

public class HomeTest extends AppTestBase {

    /** The device's contacts as far as the app uses them: a phone lookup and adding a number. */
    public static class Contacts extends ContentProvider {
        /**
         * Held per instance and empty at creation, so each provider built starts with no contacts.
         */
        final Set<String> numbers = new HashSet<>();

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection and each row carries one value, so addRow
            // only works when the projection has one column. An unknown number gives an empty
            // cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (numbers.contains(uri.getLastPathSegment())) cursor.addRow(new Object[]{1});
            return cursor;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // Only rows whose MIME type is the phone item type add a number. Other rows are
            // accepted but not recorded.
            if (Phone.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE)))
                numbers.add(values.getAsString(Phone.NUMBER));
            // Each insert returns the given URI with id 1 appended, whatever was stored.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    static TextView badge(HomeActivity home) {
        return home.findViewById(R.id.notificationCountTv);
    }

    @Test
    public void homeTabsClassGroupsBadgeHelplineAndSubject() throws Exception {
        signIn("11", "eng");
        HomeActivity home = start(HomeActivity.class);
        // The badge stays hidden until the count arrives. A freshly signed-in user has one
        // notification, so it reads 1.
        waitFor(() -> shown(badge(home)));
        assertEquals("1", badge(home).getText().toString());
        // User class 11 shows the elevenTwel group and hides nenthTen.
        assertTrue(shown(home.findViewById(R.id.elevenTwel)));
        assertFalse(shown(home.findViewById(R.id.nenthTen)));

        ((Spinner) home.findViewById(R.id.classsSelction)).setSelection(1);
        settle();
        // After selecting spinner position 1 and settling, the nenthTen group shows instead, and
        // user_class is stored as 10.
        assertTrue(shown(home.findViewById(R.id.nenthTen)));
        assertFalse(shown(home.findViewById(R.id.elevenTwel)));
        assertEquals("10", AppPreferences.getPrefs(home).getStringValue("user_class"));

        click(home, R.id.imgCall);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The number the dialog shows and dials is the helpline signIn stored from the OTP reply,
        // trimmed.
        String helpline = AppPreferences.getPrefs(home).getStringValue("helpline_number").trim();
        assertFalse(helpline.isEmpty());
        assertEquals(helpline, ((TextView) dialog.findViewById(R.id.helpLlineNo)).getText().toString());
        dialog.findViewById(R.id.callBtn).performClick();
        Intent call = nextStarted(home);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + helpline, call.getDataString());
        // The provider is registered under the contacts authority only here, just before the chat
        // button. Any contacts query or insert made on that tap therefore reaches it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        dialog.findViewById(R.id.whatsappBtn).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=9000000000", nextStarted(home).getDataString());
        dialog.findViewById(R.id.imgCross).performClick();
        assertFalse(dialog.isShowing());

        click(home, R.id.linearMathsN);
        Intent subject = nextStarted(home);
        assertEquals(SubjectDetailActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("Mathematics", subject.getStringExtra("type"));

        // Each tab id pairs by index with the fragment it must place in R.id.content. The Add Book
        // tab shows LiveVideoFragment, and imgHome returns to HomeFragment.
        int[] tabs = {R.id.relAddBook, R.id.relPremium, R.id.relNotification, R.id.relMore, R.id.imgHome};
        Class<?>[] screens = {LiveVideoFragment.class, PremiumFragment.class, NotificationFragment.class,
                MoreOptionFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(home, tabs[i]);
            settle();
            assertTrue(screens[i].isInstance(current(home)));
        }
    }

    static Fragment current(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void backOnOtherTabReturnsHomeAndTwiceOnHomeExits() throws Exception {
        signIn("9", "eng");
        HomeActivity home = start(HomeActivity.class);
        // From each of the four other tabs, a single back returns to HomeFragment without
        // finishing the activity.
        for (int tab : new int[]{R.id.relAddBook, R.id.relPremium, R.id.relNotification, R.id.relMore}) {
            click(home, tab);
            settle();
            home.onBackPressed();
            settle();
            assertTrue(current(home) instanceof HomeFragment);
            assertFalse(home.isFinishing());
        }
        // On HomeFragment the first back only shows the toast, and the second finishes the
        // activity.
        home.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void statusFourFromCountLogsOut() throws Exception {
        signIn("12", "hi");
        // The controller is kept so the same instance can be paused and resumed later.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        waitFor(() -> shown(badge(home)));
        settle();
        // The account is now registered to another device than this one.
        Settings.Secure.putString(home.getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        // After resuming with the changed device id, the activity must start LoginActivity and
        // finish.
        controller.pause().resume();
        Intent login = opened(home);
        settle();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(home.isFinishing());
        AppPreferences prefs = AppPreferences.getPrefs(home);
        assertFalse(prefs.getBooleanValue("is_login"));
        // Each cleared key must read as an empty string. Passing the key as the assertion message
        // names the one that failed.
        for (String key : new String[]{"user_id", "mobile_number", "user_class", "user_medium"})
            assertEquals(key, "", prefs.getStringValue(key));
    }
}
