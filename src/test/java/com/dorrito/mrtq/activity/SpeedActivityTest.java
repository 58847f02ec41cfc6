/*
 * Runs SpeedActivity under Robolectric against one StubServer shared by the whole class. The
 * online test follows the screen through its phases by advancing the main looper's fake clock. The
 * delay and download figures come first, then upload, then a result screen is started with the
 * figures in its extras while the activity finishes. The offline test removes the active network
 * before start and checks that only a toast appears, that no figure or next screen follows, and
 * that the back button still finishes the activity.
 */
package com.dorrito.mrtq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.dorrito.mrtq.R;
import com.dorrito.mrtq.generalresult.GeneralResultActivity;
import com.dorrito.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpeedActivityTest {
    /**
     * Speed text: an integer, optionally a dot and two decimals, an optional K, M or G, then B/s;
     * 512B/s and 1.25MB/s match, while 1.2MB/s does not.
     */
    private static final String SPEED = "\\d+(\\.\\d\\d)?[KMG]?B/s";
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
    public void measuresDelayDownloadAndUploadAgainstTheServerAndOpensTheResult() throws InterruptedException {
        SpeedActivity activity = Robolectric.buildActivity(SpeedActivity.class).setup().get();
        TextView desc = activity.findViewById(R.id.tv_speed_desc);
        TextView delay = activity.findViewById(R.id.tx_delay);
        TextView down = activity.findViewById(R.id.tx_down);
        TextView up = activity.findViewById(R.id.tx_up);
        // Right after setup, before any clock advance, the description already shows the
        // delay-phase text.
        assertEquals("正在测试网络延迟", desc.getText().toString());

        // Advances the paused main looper by two fake seconds so the delayed steps that start the
        // measurement can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long deadline = System.currentTimeMillis() + 20_000;
        // The download figure depends on real traffic handled by other threads, so this loop waits
        // on the wall clock for up to 20 seconds and idles the looper so posted updates land.
        while (down.length() == 0) {
            assertTrue("no download figure", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(delay.getText().toString().matches("\\d+ms"));
        assertTrue(down.getText().toString().matches(SPEED));
        // 0B/s also matches SPEED, so it is ruled out on its own to show that bytes actually
        // moved.
        assertNotEquals("0B/s", down.getText().toString());
        // Once the download figure appears, the description has already moved on to the upload
        // phase.
        assertEquals("正在测试上传速度", desc.getText().toString());

        // Three more fake seconds cover the upload phase; unlike the download step, there is no
        // wall-clock loop here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(up.getText().toString().matches(SPEED));
        assertNotEquals("0B/s", up.getText().toString());
        // The large tv_speed_num figure shows the download speed, not the upload.
        assertEquals(down.getText().toString(), ((TextView) activity.findViewById(R.id.tv_speed_num)).getText().toString());

        // One more fake second lets the delayed start of the result screen fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeneralResultActivity.class.getName(), result.getComponent().getClassName());
        // Each extra is the fixed prefix plus the shown text; for example, a down text of 1.25MB/s
        // gives the download prefix, a space, then 1.25MB/s.
        assertEquals("下载速度 " + down.getText(), result.getStringExtra("extra_description1"));
        assertEquals("上传 " + up.getText() + "  |  延迟 " + delay.getText(), result.getStringExtra("extra_description2"));
        assertEquals("SpeedActivity", result.getStringExtra("extra_from"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsItsToastRunsNoTestAndLetsTheUserLeave() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the activity sees as no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SpeedActivity activity = Robolectric.buildActivity(SpeedActivity.class).setup().get();
        assertEquals("当前无网络连接，请检查网络连接后重试", ShadowToast.getTextOfLatestToast());
        // Ten fake seconds is longer than the online flow needs, so empty texts and no started
        // activity show that no measurement was scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_speed_desc)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.tx_delay)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
