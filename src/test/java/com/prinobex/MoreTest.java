/*
 * Exercises the entries under the More tab: the privacy policy inside Home and as its own
 * activity, the excellent-books pager, the profile with picture upload and email and mobile
 * editing, and logout. openMore signs in a class 12 user, records the user id and opens More. tap
 * clicks a view of home and settles. onServer reads the profile straight from the API, so each
 * edit can be checked where it was saved. page and shownPage report what a WebView was given and
 * which pager page is laid out at the current item.
 */
package com.prinobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.prinobex.config.ServiceGenerator;
import com.prinobex.fragment.MoreOptionFragment;
import com.prinobex.fragment.PrivacyPolicyFragment;
import com.prinobex.fragment.ProfileFragment;
import com.prinobex.model.Profile;
import com.prinobex.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends AppTestBase {
    private HomeActivity home;
    /**
     * Read right after signIn, so onServer and the image URL check refer to the user this test
     * signed in.
     */
    private String userId;

    private void openMore() throws Exception {
        signIn("12", "eng");
        userId = prefs().getStringValue("user_id");
        home = start(HomeActivity.class);
        click(home, R.id.relMore);
        settle();
    }

    private static AppPreferences prefs() {
        return AppPreferences.getPrefs(RuntimeEnvironment.getApplication());
    }

    private void tap(int id) throws Exception {
        home.findViewById(id).performClick();
        settle();
    }

    private Profile.Profile_ onServer() throws Exception {
        // Fetches the profile on every call, so values are compared with what the server holds at
        // that moment rather than with the screen.
        return ServiceGenerator.getInstance().getClientService().myPofile(userId, "", "").execute().body().getProfile();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static String page(WebView view) {
        // Returns the HTML last passed to loadDataWithBaseURL on that WebView. The tests match its
        // opening heading or a sentence inside it.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /** The title of the page laid out at the pager's current item. */
    private static String shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A laid-out page sits at left = item × pager width, so on a 480-pixel pager item 1 is
            // the child at 480. The title is the first child of that page's first child.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                ViewGroup page = (ViewGroup) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
                return ((TextView) page.getChildAt(0)).getText().toString();
            }
        }
        // Returns null when no child sits at the current offset, for example before layout.
        return null;
    }

    @Test
    public void privacyPolicyFromMoreShowsTheServersPageAndBackReturns() throws Exception {
        openMore();
        tap(R.id.cardPrivacyPolicy);
        // HomeActivity.parentFragment holds the fragment now in front. Back from the policy must
        // restore MoreOptionFragment.
        assertTrue(home.parentFragment instanceof PrivacyPolicyFragment);
        waitFor(() -> shown(home.findViewById(R.id.cardPrivacy)));
        assertTrue(page(home.findViewById(R.id.webViewPrivacy)).startsWith("<h3>Privacy Policy</h3>"));
        home.onBackPressed();
        settle();
        assertTrue(home.parentFragment instanceof MoreOptionFragment);
    }

    @Test
    public void privacyPolicyActivityShowsBothPages() throws Exception {
        // Started without signing in. The test waits for the registration card, then expects the
        // privacy card too and each WebView to hold its own page.
        PrivacyPolicyActivity policy = start(PrivacyPolicyActivity.class);
        waitFor(() -> shown(policy.findViewById(R.id.cardReg)));
        assertTrue(shown(policy.findViewById(R.id.cardPrivacy)));
        assertTrue(page(policy.findViewById(R.id.webViewPrivacy)).contains("We do not sell your data."));
        assertTrue(page(policy.findViewById(R.id.webViewDisclaimer)).startsWith("<h3>Terms of Registration</h3>"));
        click(policy, R.id.imgBack);
        assertTrue(policy.isFinishing());
    }

    @Test
    public void excellentBooksFromMoreHasClass11And12Tabs() throws Exception {
        openMore();
        tap(R.id.cardExcellentBook);
        Intent intent = nextStarted(home);
        assertEquals(ExcellentBookActivity.class.getName(), intent.getComponent().getClassName());
        ExcellentBookActivity books = start(ExcellentBookActivity.class, intent);
        TabLayout tabs = books.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        ViewPager pager = books.findViewById(R.id.viewpager);
        // Tab 0 is shown first; selecting tab 1 must bring the Class 12 page to the current item.
        assertEquals("Class 11 books", shownPage(pager));
        tabs.getTabAt(1).select();
        settle();
        assertEquals("Class 12 books", shownPage(pager));
    }

    @Test
    public void profileShowsTheUserAndUploadsACameraPicture() throws Exception {
        openMore();
        tap(R.id.cardProfile);
        assertTrue(home.parentFragment instanceof ProfileFragment);
        // Waits on the name because it is filled from the profile reply.
        waitFor(() -> "Asha Rao".equals(text(R.id.edtName)));
        assertEquals(prefs().getStringValue("mobile_number"), text(R.id.edtMobileNumber));
        assertTrue(shown(home.findViewById(R.id.addEmail)));
        assertTrue(shown(home.findViewById(R.id.relText)));
        // With no picture yet, relText shows the first letter of the name.
        assertEquals("A", text(R.id.textUsername));

        tap(R.id.imgEdit);
        ShadowDialog.getLatestDialog().findViewById(R.id.cardPhoto).performClick();
        Intent camera = nextStarted(home);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result is built by hand: a 16×16 bitmap under the data extra, the way a
        // thumbnail capture returns it, delivered to home with RESULT_OK.
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, result);
        waitFor(() -> shown(home.findViewById(R.id.relImage)));
        assertFalse(shown(home.findViewById(R.id.relText)));
        assertEquals("Profile picture updated", ShadowToast.getTextOfLatestToast());
        // The upload is confirmed on the server: the stored image is the server URL plus images/,
        // the user id and .jpg.
        assertEquals(server.url() + "images/" + userId + ".jpg", onServer().getImage());
    }

    @Test
    public void profileRefusesABadEmailBeforeAnyRequestAndSavesAGoodOne() throws Exception {
        openMore();
        tap(R.id.cardProfile);
        waitFor(() -> "Asha Rao".equals(text(R.id.edtName)));
        tap(R.id.addEmail);
        // addEmail makes the email field editable and hides the name and mobile edit icons while
        // it is edited.
        assertTrue(home.findViewById(R.id.edtEmail).isEnabled());
        assertFalse(shown(home.findViewById(R.id.imgName)));
        assertFalse(shown(home.findViewById(R.id.imgMobileNumber)));

        ((EditText) home.findViewById(R.id.edtEmail)).setText("asha@");
        // The incomplete address fails the app's own check. The error text appears, Save stays, no
        // toast has been shown in this test and the server email is still empty, so nothing was
        // sent.
        tap(R.id.textSaveChange);
        assertEquals("Please enter a valid email", text(R.id.textEmailError));
        assertTrue(shown(home.findViewById(R.id.textSaveChange)));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", onServer().getEmail());

        ((EditText) home.findViewById(R.id.edtEmail)).setText("asha.rao@school.in");
        tap(R.id.textSaveChange);
        // After a successful save the field shows the stored address, is locked again and Save
        // hides.
        waitFor(() -> "Email updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("asha.rao@school.in", onServer().getEmail());
        assertEquals("asha.rao@school.in", text(R.id.edtEmail));
        assertFalse(home.findViewById(R.id.edtEmail).isEnabled());
        assertFalse(shown(home.findViewById(R.id.textSaveChange)));

        assertTrue(shown(home.findViewById(R.id.imgMobileNumber)));
        tap(R.id.imgMobileNumber);
        assertTrue(home.findViewById(R.id.edtMobileNumber).isEnabled());
        // Comes from newMobile so the new number belongs to no other test's account.
        String mobile = newMobile();
        ((EditText) home.findViewById(R.id.edtMobileNumber)).setText(mobile);
        tap(R.id.textSaveChange);
        waitFor(() -> "Mobile number updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(mobile, onServer().getMobile());
        // imgEmail toggles editing. The second tap drops the typed address and restores the saved
        // one, and the mobile edit icon comes back.
        tap(R.id.imgEmail);
        ((EditText) home.findViewById(R.id.edtEmail)).setText("asha@home.in");
        tap(R.id.imgEmail);
        assertEquals("asha.rao@school.in", text(R.id.edtEmail));
        assertTrue(shown(home.findViewById(R.id.imgMobileNumber)));
    }

    @Test
    public void logoutCallsTheServerClearsTheLoginAndOpensLogin() throws Exception {
        openMore();
        tap(R.id.cardLogout);
        assertEquals(LoginActivity.class.getName(), opened(home).getComponent().getClassName());
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBooleanValue("is_login"));
        assertEquals("", prefs().getStringValue("user_id"));
        String device = Settings.Secure.getString(home.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The server is checked too: the count call for this user and device now returns status 4.
        // That is the same status that HomeTest shows logging a user out.
        assertEquals(4, ServiceGenerator.getInstance().getClientService().getNotificationCount(userId, device, "")
                .execute().body().getTransactionMessage().getStatus());
    }
}
