package com.dorrito.mrtq.optimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.dorrito.mrtq.App;
import com.dorrito.mrtq.service.RemindService;
import com.dorrito.stubserver.StubServer;
import com.library.common.cache.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class WakeHelperTest {

    @Test
    public void afterConsentTheResidentNotificationKeepsAForegroundServiceUpPlayingItsSilentTrack() {
        StubServer server = StubServer.startAndPointApp();
        try {
            // the device can play the app's track; the test keeps the player the app creates
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            MediaPlayer[] track = new MediaPlayer[1];
            ShadowMediaPlayer.setCreateListener((player, shadow) -> track[0] = player);
            App app = (App) RuntimeEnvironment.getApplication();
            SPUtils.getInstance().put("privacy_agree", true);
            app.initApp(0);
            Intent intent = shadowOf(app).getNextStartedService();
            assertEquals(RemindService.class.getName(), intent.getComponent().getClassName());

            ServiceController<RemindService> service = Robolectric.buildService(RemindService.class, intent).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(101, shadowOf(service.get()).getLastForegroundNotificationId());
            assertTrue(track[0].isPlaying());
            WakeHelper.unRegister();
            assertEquals(RemindService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            service.destroy();
            assertFalse(track[0].isPlaying());
        } finally {
            server.stop();
        }
    }
}
