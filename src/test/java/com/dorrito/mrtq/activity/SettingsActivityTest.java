/*
 * Drives SettingsActivity under Robolectric and checks its update row, with a new StubServer for
 * each test. The first test asks the server directly for its update answer to version 1.0.1. It
 * waits until the row's label ends with that answer's vname, then clicks through the update dialog
 * and checks that exactly one DownloadManager request was queued for the answer's url. The second
 * test raises the installed versionName so nothing on the server is newer, and checks that a click
 * keeps the label and shows the up-to-date toast. The update answer arrives from another thread,
 * so within pumps the main looper while it waits.
 */
package com.dorrito.mrtq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.os.Looper;
import android.widget.TextView;

import com.dorrito.mrtq.R;
import com.dorrito.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.startAndPointApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the answer comes back from an io thread). */
    private static boolean within(long millis, BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, because the answer comes from a real background thread
        // and not from the paused looper; once it passes, the method returns false and leaves
        // failing to the caller.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            // Idling runs whatever the io thread has posted to the main looper, so the label can
            // change between checks; the 20 ms sleep gives that thread time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }

    @Test
    public void offersTheServersNewerVersionAndDownloadsItsApk() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView value = activity.findViewById(R.id.item_update_value);
        // The server is queried here so the expected label and download url come from the same
        // answer the activity receives, instead of being fixed in the test.
        JSONObject newest = askServer("1.0.1").getJSONObject("Data").getJSONObject("versionInfo");
        // Waits up to 10 seconds for the label to gain its update prefix; a timeout means the
        // check never came back or offered nothing newer.
        if (!within(10_000, () -> value.getText().toString().startsWith("可更新至"))) fail("no update label");
        assertEquals("可更新至" + newest.getString("vname"), value.getText().toString());

        activity.findViewById(R.id.item_update).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking the dialog's btn_updata button is the step that queues the download.
        dialog.findViewById(R.id.btn_updata).performClick();

        // Robolectric's ShadowDownloadManager records enqueued requests instead of downloading
        // them, so the count and the uri can be read back.
        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(newest.getString("url"), shadowOf(request).getUri().toString());
    }

    @Test
    public void saysUpToDateWhenTheServerHasNothingNewer() throws Exception {
        // Setting the installed versionName to 99.0 before the activity is built makes the
        // server's newest version older than the app's.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.dorrito.mrtq").versionName = "99.0";
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView value = activity.findViewById(R.id.item_update_value);
        // The label as first shown; the short wait lets any server answer change it, and its
        // result is ignored because no change is the expected outcome.
        String before = value.getText().toString();
        within(1_500, () -> !value.getText().toString().equals(before));

        activity.findViewById(R.id.item_update).performClick();
        // With nothing newer, a click must leave the label as it was and only show the toast.
        assertEquals(before, value.getText().toString());
        assertEquals("当前版本为最新版本", ShadowToast.getTextOfLatestToast());
    }

    private JSONObject askServer(String version) throws Exception {
        // Posts version=<version> as the request body to the update endpoint, reads the whole
        // response and parses it as JSON; the caller reads Data.versionInfo from it.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/mrtq/checkAppUpdate.html").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("version=" + version).getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // Appends each chunk until read returns -1 at end of stream; a read of 0 would also
            // end the loop.
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        return new JSONObject(body.toString("UTF-8"));
    }
}
