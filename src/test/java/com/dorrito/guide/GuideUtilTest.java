/*
 * Robolectric test of GuideUtil.showGuideType against a guide config written into the app's files
 * dir. It walks one sequence: the clean guide (type 10) first; the boost guide (type 3) after one
 * clean impression; none while boost's run time is recent; none once clean reaches its daily count
 * of 2; and clean again once its last impression is from the day before. Per the test, types 6 and
 * 22 never win.
 */
package com.dorrito.guide;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import com.dorrito.lock.utils.GuideSpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GuideUtilTest {

    @Test
    public void choosesTheReadyGuideShownLongestAgoByTheConfig() throws IOException {
        // DateUtils.isToday reads Robolectric's clock; the impressions use the real time
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "guide_config.file"))) {
            // Each guide has a type, an impression key, a run-time key, a switch, an interval and
            // a daily num. The 31-minute step below treats interval 30 as minutes.
            out.write(("{\"guides\":["
                    + "{\"type\":10,\"key\":\"clean_guide_imp\",\"run\":\"clean_run_time\",\"switch\":1,\"interval\":30,\"num\":2},"
                    + "{\"type\":3,\"key\":\"ram_guide_imp\",\"run\":\"ram_run_time\",\"switch\":1,\"interval\":30,\"num\":2},"
                    + "{\"type\":6,\"key\":\"wifi_guide_imp\",\"run\":\"own_wifi_guide_imp\",\"switch\":1,\"interval\":30,\"num\":2},"
                    + "{\"type\":22,\"key\":\"raw_h_guide_imp\",\"run\":\"ram_run_time\",\"switch\":0,\"interval\":30,\"num\":2}]}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        GuideUtil guide = GuideUtil.getInstance(app);
        guide.cleanMap();
        GuideSpUtil sp = GuideSpUtil.getInstance(app);
        // Captured once, so every timestamp below is relative to the same instant.
        long now = System.currentTimeMillis();

        assertEquals(10, guide.showGuideType());
        // Records one clean impression, which raises the count key to 1 and keeps clean out until
        // its interval passes.
        guide.guideUpData("clean_guide_imp", "clean_guide_imp_num");
        assertEquals(1, sp.getInt("clean_guide_imp_num", 0));
        // clean waits its interval
        assertEquals(3, guide.showGuideType());
        // boost was just used; 6 needs Wi-Fi, 22 is switched off
        sp.setLong("ram_run_time", now);
        assertEquals(0, guide.showGuideType());
        // the interval has passed, but clean was shown twice today
        sp.setLong("clean_guide_imp", now - 31 * 60_000L);
        // A count of 2 equals num 2, which is clean's daily limit.
        sp.setInt("clean_guide_imp_num", 2);
        assertEquals(0, guide.showGuideType());
        // yesterday's count does not hold today
        sp.setLong("clean_guide_imp", now - 24 * 3600_000L);
        // With the last impression 24 hours back, not today, the stored count of 2 no longer
        // applies and the interval has passed, so clean wins again.
        assertEquals(10, guide.showGuideType());
    }
}
