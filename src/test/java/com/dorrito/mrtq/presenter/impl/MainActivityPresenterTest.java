package com.dorrito.mrtq.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.dorrito.mrtq.dialog.UpdataVersionDialog;
import com.dorrito.mrtq.main.MainActivity;
import com.dorrito.mrtq.util.SPUtils;
import com.dorrito.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen checks for an update and logs the visitor in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPresenterTest {
    private StubServer server;

    @Before
    public void start() {
        server = StubServer.startAndPointApp();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.library.common.cache.SPUtils.getInstance().put("privacy_agree", true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Resumes the main screen and waits for both answers; returns the newest version it stored. */
    private String resumeMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10_000;
        while ((SPUtils.getString("login_vid").isEmpty() || newVersion(main).isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(SPUtils.getString("login_vid").isEmpty());
        return newVersion(main);
    }

    private static String newVersion(MainActivity main) {
        return main.getPreferences(Context.MODE_PRIVATE).getString("new_version", "");
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        assertEquals("1.0.2", resumeMain());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdataVersionDialog && dialog.isShowing());
    }

    @Test
    public void installedNewestShowsNoUpdateDialog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.dorrito.mrtq").versionName = "1.0.2";
        assertEquals("1.0.2", resumeMain());
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdataVersionDialog);
    }
}
