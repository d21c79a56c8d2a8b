/*
 * Shared base for the app's Robolectric tests. On the first test it starts one ApiServer and
 * publishes its URL in the prinobex.api.url system property. signIn registers a user through the
 * same client calls the OTP screen makes and stores the resulting preferences. start builds
 * activities and settles them. Replies land on the main looper, so waitFor polls a condition
 * between idles, while settle idles for a fixed time. nextStarted takes the next started intent,
 * and opened first waits for one to appear.
 */
package com.prinobex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.prinobex.config.ServiceGenerator;
import com.prinobex.model.Login;
import com.prinobex.stubserver.ApiServer;
import com.prinobex.utils.AppPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Starts the API stand-in once, points the app at it, and waits for replies on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static and started only while null, so every test class in the same JVM shares one server
     * and one property value.
     */
    static ApiServer server;
    /**
     * incrementAndGet hands out 10001 first, so the first call yields +919876510001. No two calls
     * in one JVM return the same number.
     */
    private static final AtomicInteger numbers = new AtomicInteger(10000);

    @Before
    public void startServer() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("prinobex.api.url", server.url());
        }
    }

    /** A mobile number no other test has used, as the sign-in screen sends it. */
    static String newMobile() {
        return "+9198765" + numbers.incrementAndGet();
    }

    /** Runs the main looper until the condition holds (server replies come from OkHttp's thread). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs at most 500 rounds with a 20 ms sleep each, about ten seconds plus idle time. The
        // check after the loop fails the test with "timed out waiting" instead of returning
        // silently.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out waiting", condition.call());
    }

    static void settle() throws Exception {
        // Idles for a fixed 25 rounds of about 20 ms each. It is used where there is no condition
        // to poll, for example to show that no further toast arrives.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Signs in through the app's API as the OTP screen does and stores what it stores. */
    static String signIn(String userClass, String medium) throws Exception {
        String mobile = newMobile();
        Login login = ServiceGenerator.getInstance().getClientService().login("Asha Rao", mobile).execute().body();
        // The OTP is the first run of digits in the last SMS the server recorded for this number.
        // Non-digits become spaces and the first token is taken, so "Code 4821 sent" gives 4821.
        String otp = ApiServer.lastSms(mobile).replaceAll("\\D+", " ").trim().split(" ")[0];
        // The device id sent with the OTP is the emulated ANDROID_ID. HomeTest later changes it to
        // make the account appear registered to another device.
        String device = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        Login verified = ServiceGenerator.getInstance().getClientService().verifyOTP(login.getId(), otp, "", device).execute().body();
        AppPreferences prefs = AppPreferences.getPrefs(RuntimeEnvironment.getApplication());
        prefs.setStringValue("user_id", login.getId());
        prefs.setStringValue("mobile_number", mobile);
        prefs.setBooleanValue("is_login", true);
        prefs.setStringValue("helpline_number", verified.getAdminMobile());
        prefs.setStringValue("user_class", userClass);
        prefs.setStringValue("user_medium", medium);
        return mobile;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume; settle then lets its first
        // requests and replies run.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    static <T extends Activity> T start(Class<T> type) throws Exception {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so two calls see two different
        // starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the activity to start another one and returns its intent. */
    static Intent opened(Activity activity) throws Exception {
        // Peeks rather than takes while polling, so the intent is still there for nextStarted to
        // return.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static boolean shown(View view) {
        // A null view counts as not shown, so views not yet inflated can be polled. isShown also
        // requires every ancestor to be visible.
        return view != null && view.isShown();
    }
}
