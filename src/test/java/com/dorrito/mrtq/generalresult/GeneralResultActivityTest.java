/*
 * Launches GeneralResultActivity with the extras a speed result carries, then checks the toolbar
 * title, the two description lines in the header row of native_recycler_view and the two tool
 * cards in recycler_view. The cards appear asynchronously, so the test polls the main looper until
 * both are laid out. Clicking the first card must start CleanActivity with a from extra naming the
 * junk-files entry, and must finish the result screen. One StubServer serves the whole class.
 */
package com.dorrito.mrtq.generalresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrito.mrtq.R;
import com.dorrito.mrtq.clean.CleanActivity;
import com.dorrito.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GeneralResultActivityTest {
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
    public void showsTheHeaderTextsAndTheOtherToolsAndACardOpensItsTool() throws InterruptedException {
        // The assertions show back_text becomes the toolbar title and the two extra_description
        // values become the header lines.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralResultActivity.class)
                .putExtra("back_text", "WiFi测速")
                .putExtra("extra_description1", "下载速度 1.50MB/s")
                .putExtra("extra_description2", "上传 800KB/s  |  延迟 3ms")
                .putExtra("extra_from", "SpeedActivity")
                .putExtra("com.dorrito.mrtq.from", "main_list_speed");
        GeneralResultActivity activity = Robolectric.buildActivity(GeneralResultActivity.class, intent).setup().get();
        RecyclerView cards = activity.findViewById(R.id.recycler_view);
        long deadline = System.currentTimeMillis() + 10_000;
        // Runs until at least two cards are laid out and fails after ten seconds. Each pass
        // advances the looper by 50 ms, so delayed posts run as well.
        while (cards.getChildCount() < 2) {
            assertTrue("no tool cards", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertEquals("WiFi测速", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        View header = ((RecyclerView) activity.findViewById(R.id.native_recycler_view)).getChildAt(0);
        assertEquals("下载速度 1.50MB/s", text(header, R.id.tv_general_result_desc));
        assertEquals("上传 800KB/s  |  延迟 3ms", text(header, R.id.tv_general_result_desc2));
        // Exactly two: the loop stopped at two or more, so this rules out a third card.
        assertEquals(2, cards.getChildCount());
        assertEquals("垃圾清理", text(cards.getChildAt(0), R.id.tv_title));
        assertEquals("手机加速", text(cards.getChildAt(1), R.id.tv_title));

        cards.getChildAt(0).performClick();
        Intent opened;
        // The click may start other activities first, so intents are popped until one targets
        // CleanActivity; running out of intents fails the test.
        do {
            opened = shadowOf(activity).getNextStartedActivity();
            assertNotNull("the card opened nothing", opened);
        } while (opened.getComponent() == null
                || !CleanActivity.class.getName().equals(opened.getComponent().getClassName()));
        assertEquals("general_result_list_junk_files", opened.getStringExtra("com.dorrito.mrtq.from"));
        // The result screen finishes once the tool opens.
        assertTrue(activity.isFinishing());
    }

    /**
     * Text of the TextView with that id inside parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
