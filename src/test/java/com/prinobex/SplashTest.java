/*
 * Robolectric tests for the app's first screens. SplashActivity requests PERMISSIONS, checks the
 * store version through its GetVersionCode task, then after a delay starts HomeActivity,
 * LoginActivity or MainScreen depending on is_login, user_class and user_medium in AppPreferences.
 * routeOf advances the looper until that start is recorded and returns its class name. Tests other
 * than the permission test grant PERMISSIONS first, so the splash can go on to routing.
 * MainScreen's intro pages, its skip button and the update screen's store link are tested on their
 * own.
 */
package com.prinobex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinobex.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Start of the app: splash routing and retry, the update prompt and the intro pages. */
public class SplashTest extends AppTestBase {
    /**
     * The order matters, since the requested array is compared element by element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Test
    public void freshInstallAsksPermissionsThenOpensIntro() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        // On a fresh install no permission is granted, so the splash asks after it has been
        // started.
        waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null);
        assertArrayEquals(PERMISSIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        // The request object is kept so that assertSame can prove that granting triggered no
        // second request.
        Object asked = shadowOf(splash).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        int g = PackageManager.PERMISSION_GRANTED;
        // The result comes back with request code 100 and all three permissions granted, which
        // lets the splash go on to route.
        splash.onRequestPermissionsResult(100, PERMISSIONS, new int[]{g, g, g});
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
        assertEquals(MainScreen.class.getName(), routeOf(splash));
    }

    @Test
    public void splashRoutesByStoredLogin() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        AppPreferences prefs = AppPreferences.getPrefs(RuntimeEnvironment.getApplication());
        // is_login together with a stored class and medium leads to HomeActivity.
        prefs.setBooleanValue("is_login", true);
        prefs.setStringValue("user_class", "11");
        prefs.setStringValue("user_medium", "eng");
        assertEquals(HomeActivity.class.getName(), routeOf(start(SplashActivity.class)));

        // An empty medium sends a logged-in user back to LoginActivity to finish choosing.
        prefs.setStringValue("user_medium", "");
        assertEquals(LoginActivity.class.getName(), routeOf(start(SplashActivity.class)));

        // An empty class does the same even though a medium is set.
        prefs.setStringValue("user_class", "");
        prefs.setStringValue("user_medium", "eng");
        assertEquals(LoginActivity.class.getName(), routeOf(start(SplashActivity.class)));

        // When not logged in, MainScreen opens whatever class is stored.
        prefs.setBooleanValue("is_login", false);
        prefs.setStringValue("user_class", "11");
        assertEquals(MainScreen.class.getName(), routeOf(start(SplashActivity.class)));
    }

    @Test
    public void storeVersionLikeTheInstalledOneGoesOnAndAnotherOpensTheUpdate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity same = start(SplashActivity.class);
        // onPostExecute is called straight with a version string. With "1.0.0" nothing starts at
        // once, and the usual delayed route to MainScreen follows.
        same.new GetVersionCode().onPostExecute("1.0.0");
        assertNull(shadowOf(same).peekNextStartedActivity());
        assertEquals(MainScreen.class.getName(), routeOf(same));

        SplashActivity newer = start(SplashActivity.class);
        newer.new GetVersionCode().onPostExecute("1.0.1");
        // "1.0.1" opens UpdateVersionActivity right away and finishes the splash, so the normal
        // route never runs.
        assertEquals(UpdateVersionActivity.class.getName(), nextStarted(newer).getComponent().getClassName());
        assertTrue(newer.isFinishing());
    }

    @Test
    public void offlineSplashShowsRetryAndTapRetries() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is saved so it can be restored before the retry tap.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A DISCONNECTED Wi-Fi info makes the splash see no connection as it starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        SplashActivity splash = start(SplashActivity.class);
        assertTrue(shown(splash.findViewById(R.id.refreshIm)));
        assertTrue(shown(splash.findViewById(R.id.noConnectionTv)));
        // Offline start shows both the retry icon and the message, and also gives a toast.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Once the network is back, tapping the retry icon hides both views again.
        click(splash, R.id.refreshIm);
        assertFalse(shown(splash.findViewById(R.id.refreshIm)));
        assertFalse(shown(splash.findViewById(R.id.noConnectionTv)));
    }

    @Test
    public void updatePromptOpensStoreListing() throws Exception {
        UpdateVersionActivity update = start(UpdateVersionActivity.class);
        // innerText collects the text of the whole content view, so the heading can be found
        // without its view id.
        assertTrue(shadowOf((View) update.findViewById(android.R.id.content)).innerText().contains("Update available"));
        click(update, R.id.btnUpdate);
        Intent store = nextStarted(update);
        // The update button opens a VIEW intent on the store listing for the app's own package.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.prinobex", store.getDataString());
    }

    @Test
    public void introPagesThenSignIn() throws Exception {
        MainScreen intro = start(MainScreen.class);
        TextView next = intro.findViewById(R.id.next);
        // Three indicator bars stand for three intro pages.
        assertEquals(3, ((ViewGroup) intro.findViewById(R.id.layoutBars)).getChildCount());
        assertEquals("NEXT", next.getText().toString());
        next.performClick();
        // Two taps reach the last page, where the button reads "SIGN IN" and skip is hidden.
        next.performClick();
        assertEquals("SIGN IN", next.getText().toString());
        assertFalse(shown(intro.findViewById(R.id.skip)));
        // The third tap leaves the intro for LoginActivity and finishes MainScreen.
        next.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());
        MainScreen again = start(MainScreen.class);
        // Once the intro has run, MainScreen at once forwards to LoginActivity and finishes.
        assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());

        AppPreferences.getPrefs(RuntimeEnvironment.getApplication()).setBooleanValue("firstLaunch", false); // a fresh install again
        MainScreen skipped = start(MainScreen.class);
        // With the flag cleared, MainScreen stays open long enough for skip to be tapped, and skip
        // leads to LoginActivity.
        click(skipped, R.id.skip);
        assertEquals(LoginActivity.class.getName(), nextStarted(skipped).getComponent().getClassName());
    }

    /** Lets the version check and the 3 s delay run, then names the screen the splash opened. */
    private static String routeOf(SplashActivity splash) throws Exception {
        // Each poll advances the main looper by 3 s, so the splash delay and the version task's
        // posted work both run. peekNextStartedActivity leaves the intent in place for nextStarted
        // to take.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return nextStarted(splash).getComponent().getClassName();
    }
}
