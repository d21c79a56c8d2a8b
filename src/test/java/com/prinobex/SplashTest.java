package com.prinobex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SplashTest extends AppTestBase {
    @Test
    public void freshInstallOpensIntro() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = start(SplashActivity.class);
        waitFor(() -> { ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); return shadowOf(splash).peekNextStartedActivity() != null; });
        Intent next = nextStarted(splash);
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
    }
}
