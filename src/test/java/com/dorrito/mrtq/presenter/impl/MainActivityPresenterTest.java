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

/** On resume the main screen logs the visitor in and checks for an update against the stand-in server. */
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

    @Test
    public void resumeLogsTheVisitorInAndOffersTheNewerVersion() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10_000;
        while ((SPUtils.getString("login_vid").isEmpty() || !(ShadowDialog.getLatestDialog() instanceof UpdataVersionDialog))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(SPUtils.getString("login_vid").isEmpty());
        // stubs/data/app_versions.json: newest 1.0.2 (strength 2: once per version), installed 1.0.1
        assertEquals("1.0.2", main.getPreferences(Context.MODE_PRIVATE).getString("new_version", ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdataVersionDialog && dialog.isShowing());
    }
}
