/*
 * Writes a local value into the global config file and fetches from a StubServer with
 * ConfigApiUtil.getConfigInfo. It then checks that a key the server sends overwrites the local
 * value while a key it lacks survives. Last it tests isTimeOut against a stamp kept in
 * GuideSpUtil.
 */
package com.dorrito.mrtq.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorrito.lock.utils.GuideSpUtil;
import com.dorrito.mrtq.App;
import com.dorrito.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/** The server's config file is merged into the global config file; the tools' cool-downs read it. */
@RunWith(RobolectricTestRunner.class)
public class ConfigApiUtilTest {

    @Test
    public void serverParametersDriveTheCoolDown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(App.getGlobalConfigFile(context))) {
            // home_clean_interval starts at 1 so the wait below can tell when the server's 10 has
            // arrived. guide_kept is expected to survive the merge unchanged.
            out.write("{\"guide_kept\":7,\"home_clean_interval\":1}".getBytes("UTF-8"));
        }
        StubServer server = StubServer.startAndPointApp();
        try {
            ConfigApiUtil.getInstance().getConfigInfo(context);
            long end = System.currentTimeMillis() + 10_000;
            // getConfigInfo returns before the answer is merged, so this polls every 20 ms for up
            // to 10 seconds. The server is stopped in finally even on a timeout.
            while (ConfigApiUtil.getIntParameter("home_clean_interval") == 1 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } finally {
            server.stop();
        }
        // stubs/data/config_file.json: home_clean_interval 10
        assertEquals(10, ConfigApiUtil.getIntParameter("home_clean_interval"));
        assertEquals(7, ConfigApiUtil.getIntParameter("guide_kept"));

        // With no stamp stored the key counts as timed out. A stamp five minutes old is inside a
        // 10-minute cool-down but past a 4-minute one, so the last argument is in minutes.
        assertTrue(ConfigApiUtil.isTimeOut(context, "home_clean_btn_time", 10));
        GuideSpUtil.getInstance(context).setLong("home_clean_btn_time", System.currentTimeMillis() - 5 * 60_000L);
        assertFalse(ConfigApiUtil.isTimeOut(context, "home_clean_btn_time", 10));
        assertTrue(ConfigApiUtil.isTimeOut(context, "home_clean_btn_time", 4));
    }
}
