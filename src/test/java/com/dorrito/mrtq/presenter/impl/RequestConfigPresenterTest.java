/*
 * Starts SplashActivity under Robolectric with a StubServer running, then checks where the config
 * answer ends up. Some values land in the library SPUtils singleton and others in the activity's
 * private preferences. The server is started through StubServer.startAndPointApp before each test
 * and stopped after it, so no server outlives a test.
 */
package com.dorrito.mrtq.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorrito.mrtq.activity.SplashActivity;
import com.dorrito.stubserver.StubServer;
import com.library.common.cache.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash screen asks for the control config; the stand-in server's switches end up stored. */
@RunWith(RobolectricTestRunner.class)
public class RequestConfigPresenterTest {
    private StubServer server;

    @Before
    public void start() {
        server = StubServer.startAndPointApp();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void splashStoresTheServersSwitches() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).create().get();
        long end = System.currentTimeMillis() + 10_000;
        // The loop treats -1 as "not stored yet". It pumps the main looper every 20 ms so queued
        // main-thread work can run, and gives up after 10 seconds, at which point the assertions
        // below fail on the unset value.
        while (SPUtils.getInstance().getInt("home_key_ad_num") == -1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // stubs/data/app_config.json: home_key_ads maxnum 5 / interval 10, main_ads interval 5, config interval 30
        assertEquals(5, SPUtils.getInstance().getInt("home_key_ad_num"));
        assertEquals(10, SPUtils.getInstance().getInt("home_key_ad_interval"));
        assertEquals(5, SPUtils.getInstance().getInt("main_ad_interval"));
        assertEquals(1, SPUtils.getInstance().getInt("online_switch"));
        // The interval is read with -1 as its default, so a missing key cannot pass as 30. The
        // request time only has to be positive because it is a wall-clock stamp.
        assertEquals(30, splash.getPreferences(Context.MODE_PRIVATE).getInt("config_request_interval", -1));
        assertTrue(splash.getPreferences(Context.MODE_PRIVATE).getLong("config_request_time", 0) > 0);
    }
}
