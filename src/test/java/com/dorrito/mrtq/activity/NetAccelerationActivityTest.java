/*
 * Tests NetAccelerationActivity against a StubServer that runs for the whole class. start builds
 * the activity with or without EXTRA_VIP. A normal run refuses the back key, reaches 50% after its
 * first step and 100% after its second. It then finishes and starts GeneralTransitionActivity,
 * which in turn starts GeneralResultActivity with the same description. A VIP run adds an extra
 * share to the text. A run destroyed early starts nothing.
 */
package com.dorrito.mrtq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorrito.mrtq.R;
import com.dorrito.mrtq.generalresult.GeneralResultActivity;
import com.dorrito.mrtq.generaltransition.GeneralTransitionActivity;
import com.dorrito.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NetAccelerationActivityTest {
    private static StubServer server;

    /**
     * The server is started once before any test and stopped after the last one, so all three
     * tests share it.
     */
    @BeforeClass
    public static void startServer() {
        server = StubServer.startAndPointApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void runsItsTwoStepsThenOpensTheTransitionAndThenTheResult() throws InterruptedException {
        Activity activity = start(false);
        assertEquals("网络加速", text(activity, R.id.kill_virus_back_text));
        assertEquals("信号增强", text(activity, R.id.bottom_text1));
        assertEquals("网络连接速率提升", text(activity, R.id.bottom_text2));
        activity.onBackPressed();
        assertEquals("正在进行网络加速，请等待", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 3.1 s of looper time passes the end of the first step but not the second, so progress
        // reads 50% and nothing has been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("50%", text(activity, R.id.kill_virus_progress_percent));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Three more seconds complete the second step, at about 6.1 s in total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("100%", text(activity, R.id.kill_virus_progress_percent));
        Intent transition = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeneralTransitionActivity.class.getName(), transition.getComponent().getClassName());
        String desc1 = transition.getStringExtra("extra_description1");
        // The pattern accepts a gain of 10 to 19, through "1" and one digit, or exactly 20.
        assertTrue(desc1, desc1.matches("已为您提升(1\\d|20)%网速"));
        assertTrue(activity.isFinishing());

        // The transition page is built from the exact intent the activity sent, so its extras are
        // the ones under test.
        Activity transitionPage = Robolectric.buildActivity(GeneralTransitionActivity.class, transition).setup().get();
        assertEquals(desc1, text(transitionPage, R.id.tv_desc));
        assertEquals("专属加速，快人一步", text(transitionPage, R.id.tv_desc3));
        Intent result = null;
        // Each round lets 10 ms of real time and 100 ms of looper time pass, then polls for a
        // started activity; the 10 s wall-clock deadline fails the test instead of looping
        // forever.
        long deadline = System.currentTimeMillis() + 10_000;
        while (result == null) {
            assertTrue("the transition never ended", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            result = shadowOf(transitionPage).getNextStartedActivity();
        }
        assertEquals(GeneralResultActivity.class.getName(), result.getComponent().getClassName());
        // The result page gets the same description that the transition page showed, plus the back
        // text and the name of the source screen.
        assertEquals(desc1, result.getStringExtra("extra_description1"));
        assertEquals("网络加速", result.getStringExtra("back_text"));
        assertEquals("NetAccelerationActivity", result.getStringExtra("extra_from"));
        assertTrue(transitionPage.isFinishing());
    }

    @Test
    public void aVipRunTakesOneSecondAStepAndAddsItsExclusiveShare() {
        Activity activity = start(true);
        // In a VIP run each step takes one second, so 2.1 s covers both steps and the transition
        // intent is already there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent transition = shadowOf(activity).getNextStartedActivity();
        // The VIP description ends in " + ", and the exclusive share is carried separately in
        // text1_special.
        assertTrue(transition.getStringExtra("extra_description1").matches("网速(1\\d|20)%↑ \\+ "));
        assertTrue(transition.getStringExtra("text1_special").matches(" VIP专属\\d+%↑"));
    }

    @Test
    public void aRunLeftBeforeItsEndOpensNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetAccelerationActivity.class);
        ActivityController<NetAccelerationActivity> run = Robolectric.buildActivity(NetAccelerationActivity.class, intent).setup();
        // One second is still inside the first step, so the run is torn down before it can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        run.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The application's shadow records activity starts from any context, which covers a start
        // the destroyed activity might still make.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Activity start(boolean vip) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetAccelerationActivity.class)
                .putExtra(NetAccelerationActivity.EXTRA_VIP, vip);
        return Robolectric.buildActivity(NetAccelerationActivity.class, intent).setup().get();
    }

    /**
     * The lookup assumes the view with this id is a TextView; otherwise the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
