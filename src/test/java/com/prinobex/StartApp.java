/*
 * Plays the app from its launcher activity for a human to watch, following each activity it opens.
 * The server address is written to the system property prinobex.api.url before any activity is
 * built. Each activity is polled until it starts another component, and any permission request it
 * makes is granted. The chain stops when an activity starts nothing within the wait or after ten
 * steps.
 */
package com.prinobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.prinobex.stubserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The start command (README): the host's part only. Starts the API stand-in, points the app at it,
 * launches the launcher activity, answers its permission request, lets the looper and timers run,
 * and prints each activity the app opens. Run with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0);
        System.setProperty("prinobex.api.url", server.url());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent is resolved to the first matching activity, so the loop can build it
        // by class name.
        intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo.getComponentName());
        // The cap of ten activities keeps a screen that opens another screen in a cycle from
        // looping forever.
        for (int step = 0; intent != null && step < 10; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("Activity: " + type.getSimpleName());
            intent = null;
            ShadowActivity.PermissionsRequest answered = null;
            // Each activity gets up to 100 rounds: 50 ms of real sleep, so work on other threads
            // can finish, plus 100 ms of looper time. That makes about 5 s of wall time and 10 s
            // of app time.
            for (int i = 0; i < 100 && intent == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                // answered remembers the request last handled, since getLastRequestedPermission
                // returns the same one on every round until a new request is made.
                if (request != null && request != answered) {
                    answered = request;
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                    int[] granted = new int[request.requestedPermissions.length];
                    java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                    // Every permission is granted on the package and also reported as granted to
                    // the activity, in the request's own order.
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                }
                // getNextStartedActivity takes the intent off the queue, so the same start is
                // never followed twice.
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) intent = null; // the permission dialog
            }
        }
        server.stop();
    }
}
