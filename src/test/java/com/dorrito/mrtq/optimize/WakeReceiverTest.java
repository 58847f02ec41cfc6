package com.dorrito.mrtq.optimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrito.guide.OutsideShowActivity;
import com.dorrito.lock.R;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.service.RemindService;
import com.dorrito.stubserver.StubServer;
import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.MJAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** The wake broadcasts the keep-alive service listens to, each opening its outside prompt. */
@RunWith(RobolectricTestRunner.class)
public class WakeReceiverTest {
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void systemBroadcastsOpenTheirPromptOncePerInterval() throws Exception {
        StubServer server = StubServer.startAndPointApp();
        try {
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            ShadowSettings.setCanDrawOverlays(true);
            SPUtils.getInstance().put("privacy_agree", true);
            app.initApp(0);
            // the system starts the keep-alive service the app asked for
            Robolectric.buildService(RemindService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            long deadline = System.currentTimeMillis() + 20_000;
            while (!MJAd.isHavePlan() && System.currentTimeMillis() < deadline) {
                idle(Duration.ofMillis(100));
                Thread.sleep(20);
            }

            PackageInfo game = new PackageInfo();
            game.packageName = "com.example.game";
            game.applicationInfo = new ApplicationInfo();
            game.applicationInfo.packageName = game.packageName;
            game.applicationInfo.nonLocalizedLabel = "Game";
            shadowOf(app.getPackageManager()).installPackage(game);
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
            idle(Duration.ZERO);
            Intent install = next(OutsideShowActivity.OutsideShowAppInstallActivity.class);
            assertEquals("com.example.game", install.getStringExtra(OutsideShowActivity.EXTRA_VALUE_1));
            OutsideShowActivity.OutsideShowAppInstallActivity prompt =
                    Robolectric.buildActivity(OutsideShowActivity.OutsideShowAppInstallActivity.class, install).setup().get();
            assertEquals(View.VISIBLE, prompt.findViewById(R.id.outside_bottom).getVisibility());
            assertNotNull(((ImageView) prompt.findViewById(R.id.layout_outside_bottom_dialog_center_icon)).getDrawable());
            assertEquals("Game安装完成", text(prompt, R.id.layout_outside_bottom_dialog_text1));

            idle(Duration.ofSeconds(31));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle(Duration.ZERO);
            assertEquals(4, next(OutsideShowActivity.class).getIntExtra("showType", 0));

            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle(Duration.ZERO);
            assertNull(nextOrNull(OutsideShowActivity.class));

            idle(Duration.ofSeconds(31));
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps")));
            idle(Duration.ZERO);
            Intent removal = next(OutsideShowActivity.OutsideShowAppInstallActivity.class);
            prompt = Robolectric.buildActivity(OutsideShowActivity.OutsideShowAppInstallActivity.class, removal).setup().get();
            assertEquals(View.VISIBLE, prompt.findViewById(R.id.outside_bottom).getVisibility());
            assertEquals("应用已卸载", text(prompt, R.id.layout_outside_bottom_dialog_text1));
            prompt.findViewById(R.id.layout_outside_bottom_dialog_bottom_button).performClick();
            assertEquals("mrtq://open/out_side_show_clean", shadowOf(prompt).getNextStartedActivity().getDataString());
            assertTrue(prompt.isFinishing());
        } finally {
            server.stop();
        }
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private Intent next(Class<?> page) {
        Intent intent = nextOrNull(page);
        if (intent == null) {
            fail("not started: " + page);
        }
        return intent;
    }

    /** The next page of that class started (pages of other classes started before it are skipped). */
    private Intent nextOrNull(Class<?> page) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (page.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
