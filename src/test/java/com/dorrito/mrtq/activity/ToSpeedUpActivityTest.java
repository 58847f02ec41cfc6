/*
 * Follows the speed-up popup when its ad is not filled. With a stored plan id it asks for an ad,
 * and within one fake second of looper time it starts NowNetActivity and finishes. The test then
 * builds NowNetActivity from that same intent, checks the percentage it shows and checks that its
 * confirm button closes it.
 */
package com.dorrito.mrtq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorrito.mrtq.R;
import com.dorrito.stubserver.StubServer;
import com.renrimex.mjadsdk.util.PrefsManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToSpeedUpActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.startAndPointApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void leavesForNowNetWhenTheAdFailsAndNowNetShowsItsFigure() {
        // the ad platform has handed out a plan, so the popup asks for its ad (which no network fills)
        PrefsManager.getInstance().put("key_config_planid", "plan-1");
        Activity popup = Robolectric.buildActivity(ToSpeedUpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(NowNetActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(popup.isFinishing());

        Activity result = Robolectric.buildActivity(NowNetActivity.class, next).setup().get();
        String figure = ((TextView) result.findViewById(R.id.outside_clean_result_content)).getText().toString();
        // The figure must be between 26% and 33%, so 29% passes while 25% and 34% fail; the figure
        // itself serves as the failure message.
        assertTrue(figure, figure.matches("(2[6-9]|3[0-3])%"));
        result.findViewById(R.id.outside_clean_result_confirm).performClick();
        assertTrue(result.isFinishing());
    }
}
