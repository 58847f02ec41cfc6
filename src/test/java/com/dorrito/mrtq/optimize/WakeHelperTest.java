package com.dorrito.mrtq.optimize;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorrito.mrtq.App;
import com.dorrito.mrtq.service.RemindService;
import com.dorrito.stubserver.StubServer;
import com.library.common.cache.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WakeHelperTest {

    @Test
    public void afterConsentTheResidentNotificationKeepsAForegroundServiceUp() {
        StubServer server = StubServer.startAndPointApp();
        try {
            App app = (App) RuntimeEnvironment.getApplication();
            SPUtils.getInstance().put("privacy_agree", true);
            app.initApp(0);
            Intent intent = shadowOf(app).getNextStartedService();
            assertEquals(RemindService.class.getName(), intent.getComponent().getClassName());

            RemindService service = Robolectric.buildService(RemindService.class, intent).create().startCommand(0, 1).get();
            assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
            WakeHelper.unRegister();
            assertEquals(RemindService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
