/*
 * Runs the Wi-Fi prompts end to end through App. Before each test it marks privacy as agreed,
 * turns off the lock module's prompts, starts App with initApp and waits for the ad plan.
 * network() then fakes connectivity by setting the shadow ConnectivityManager and sending
 * CONNECTIVITY_ACTION. Without overlay permission a connect starts WifiDialogActivity and posts
 * notification 611611; with it, the prompt becomes a window in the shadow window manager. A drop
 * from Wi-Fi to mobile starts WifiDialogOffActivity. One StubServer serves the whole class.
 */
package com.dorrito.mrtq.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.lock.utils.GuideSpUtil;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.activity.ToSpeedUpActivity;
import com.dorrito.mrtq.activity.WifiDialogActivity;
import com.dorrito.mrtq.activity.WifiDialogOffActivity;
import com.dorrito.mrtq.view.LoadAdView;
import com.dorrito.stubserver.StubServer;
import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.MJAd;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Wi-Fi connect / disconnect prompts, through App's network callback as a connectivity change reaches it. */
@RunWith(RobolectricTestRunner.class)
public class WifiDialogUtilTest {
    private static StubServer server;
    private App app;

    @BeforeClass
    public static void startServer() {
        server = StubServer.startAndPointApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void agreeAndStartInBackground() throws Exception {
        // DateUtils.isToday reads Robolectric's clock; the app's counters use the real time
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // a fresh process has no activity seen yet (App keeps this in a static)
        Field status = App.class.getDeclaredField("activityStatusMap");
        status.setAccessible(true);
        status.set(null, null);
        app = (App) RuntimeEnvironment.getApplication();
        SPUtils.getInstance().put("privacy_agree", true);
        // the lock module's own prompts on a network change are not under test here
        SPUtils.getInstance().put("lock_switch_a", 0);
        app.initApp(0);
        // the plan comes from the stub ad platform's activation
        loopUntil(MJAd::isHavePlan);
    }

    @Test
    public void wifiConnectShowsThePromptWithTheSsidAndTheMeasuredVerdict() {
        connectWifi();
        // idle(2) moves the main looper two seconds ahead, so anything the connect posted with a
        // delay has run.
        idle(2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WifiDialogActivity.class.getName(), intent.getComponent().getClassName());
        // On the activity path the connect both starts WifiDialogActivity and posts notification
        // 611611.
        assertNotNull(prompt611611());
        // measured against the stub server's speed host
        loopUntil(() -> !SPUtils.getInstance().getString("wifi_show").isEmpty());

        ActivityController<WifiDialogActivity> prompt = Robolectric.buildActivity(WifiDialogActivity.class, intent).setup();
        // Setting up the prompt page removes that notification.
        assertNull(prompt611611());
        assertEquals("HomeNet", text(prompt.get(), R.id.tv_wifi_name));
        // The verdict is filled in after setup, so another two seconds of looper time pass before
        // ll_fast is read.
        idle(2);
        assertEquals(View.VISIBLE, prompt.get().findViewById(R.id.ll_fast).getVisibility());
        assertEquals("HomeNet", text(prompt.get(), R.id.tv_speed_name));
        assertTrue(text(prompt.get(), R.id.tv_speed).endsWith("网速十分给力"));
        // Showing the prompt counted exactly one outside Wi-Fi impression.
        assertEquals(1, AdsSpUtil.getInstance(app).getInt("outside_wifi_connected_imp_num", 0));
        // the ad view the connect handed over is shown in the prompt's ad frame
        assertTrue(holdsAdView(prompt.get().findViewById(R.id.fl_wifi_ads)));
        // The controller is driven through to destroy so this activity does not stay alive into
        // the next test.
        prompt.pause().stop().destroy();
    }

    @Test
    public void withOverlayPermissionThePromptIsAWindowOverOtherApps() {
        // With overlays allowed, no activity is started; the prompt is added to the window manager
        // as a view instead.
        ShadowSettings.setCanDrawOverlays(true);
        connectWifi();
        idle(2);
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Index 0 relies on the prompt being the only window added in this test.
        View window = windows.getViews().get(0);
        assertEquals("HomeNet", ((TextView) window.findViewById(R.id.tv_wifi_name)).getText().toString());
        // This path counts under GuideSpUtil's own_wifi_guide_imp_num, not the AdsSpUtil counter
        // the activity path uses.
        assertEquals(1, GuideSpUtil.getInstance(app).getInt("own_wifi_guide_imp_num", 0));
        // Tapping close removes the view from the window manager.
        window.findViewById(R.id.iv_wifi_close).performClick();
        assertFalse(windows.getViews().contains(window));
    }

    @Test
    public void aSlowSpeedGetsTheSlowVerdictWhoseSpeedUpOpensToSpeedUp() {
        // 200 * 1024 bytes per second is stored for HomeNet. The page shows it as 200.00KB/s,
        // matching ConverUtil's two decimals from 1024 up.
        WifiDialogUtil.getInstance().saveSpeed("HomeNet", 200 * 1024);
        // No intent is passed here, so the slow verdict comes from the speed saved above.
        WifiDialogActivity prompt = Robolectric.buildActivity(WifiDialogActivity.class).setup().get();
        idle(2);
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.ll_slow).getVisibility());
        assertEquals("200.00KB/s网速不给力", text(prompt, R.id.tv_slow_speed));
        // The slow button starts ToSpeedUpActivity and finishes the prompt.
        prompt.findViewById(R.id.tv_slow_btn).performClick();
        assertEquals(ToSpeedUpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void wifiDroppingToMobileDataShowsTheDisconnectPrompt() {
        connectWifi();
        idle(2);
        // Taking the connect prompt first leaves getNextStartedActivity below to see only the
        // disconnect one.
        assertEquals(WifiDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // connected five and a half minutes ago
        com.dorrito.mrtq.util.SPUtils.put("wifi_connect_success_time", System.currentTimeMillis() - 330_000L);
        // the system moves the default network straight from Wi-Fi to mobile data
        network(ConnectivityManager.TYPE_MOBILE);
        idle(2);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WifiDialogOffActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WifiDialogOffActivity> prompt = Robolectric.buildActivity(WifiDialogOffActivity.class, intent).setup();
        assertEquals("HomeNet", text(prompt.get(), R.id.tv_wifi_name));
        // 330,000 ms is 5.5 minutes and the text shows 5, so the duration is cut down to whole
        // minutes.
        assertEquals("已连接时长：5分钟", text(prompt.get(), R.id.tv_wifi_desc));
        prompt.pause().stop().destroy();
        // opened again from the notification while the closed page's layout still holds the ad view
        ActivityController<WifiDialogOffActivity> again = Robolectric.buildActivity(WifiDialogOffActivity.class, intent).setup();
        assertTrue(holdsAdView(again.get().findViewById(R.id.fl_wifi_off_ads)));
        again.pause().stop().destroy();
    }

    @Test
    public void noPromptWhenSwitchedOffPastTodaysCountInTheForegroundOrMobileComesLate() {
        // Each case below must produce neither a started activity nor notification 611611, which
        // is what assertNoPrompt checks.
        SPUtils.getInstance().put("wifi_connected_switch", 0);
        connectWifi();
        assertNoPrompt();

        SPUtils.getInstance().put("wifi_connected_switch", 1);
        // The daily limit is 3, 3 impressions are already counted, and the next allowed time has
        // passed, so only the count blocks the prompt.
        SPUtils.getInstance().put("wifi_connected_num", 3);
        AdsSpUtil.getInstance(app).setInt("outside_wifi_connected_imp_num", 3);
        AdsSpUtil.getInstance(app).setLong("outside_wifi_connected_next_time", System.currentTimeMillis() - 60_000L);
        // reconnectWifi drops the network first, so the next Wi-Fi event is a fresh connect rather
        // than a repeat.
        reconnectWifi();
        assertNoPrompt();

        // The count is reset, but a resumed in-app activity puts the app in the foreground, which
        // also suppresses the prompt.
        AdsSpUtil.getInstance(app).setInt("outside_wifi_connected_imp_num", 0);
        ActivityController<Activity> inApp = Robolectric.buildActivity(Activity.class).setup();
        reconnectWifi();
        assertNoPrompt();
        inApp.pause().stop().destroy();

        // Going from no network to mobile four seconds later is not a drop from Wi-Fi, so no
        // disconnect prompt may appear.
        network(null);
        idle(4);
        network(ConnectivityManager.TYPE_MOBILE);
        assertNoPrompt();
    }

    private void reconnectWifi() {
        network(null);
        idle(4);
        connectWifi();
    }

    /**
     * The shadow WifiManager reports SSID HomeNet before the broadcast, so the prompt can read the
     * name when it reacts.
     */
    private void connectWifi() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** Makes type (or nothing) the active network and sends the broadcast the system sends. */
    private void network(Integer type) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // null leaves no active network, as when connectivity is lost.
        NetworkInfo active = type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(active);
        // The Wi-Fi slot is set on its own: it gets the active info when the type is Wi-Fi and
        // otherwise a disconnected Wi-Fi info. A TYPE_WIFI lookup therefore never keeps a stale
        // connected state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type != null && type == ConnectivityManager.TYPE_WIFI ? active
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        // After sending the broadcast, the main looper is drained so receivers have run before the
        // caller continues.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertNoPrompt() {
        // Three seconds of looper time give any delayed prompt its chance to appear before the
        // checks.
        idle(3);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(prompt611611());
    }

    /**
     * Returns notification 611611 from the shadow NotificationManager, or null when it is absent
     * or cancelled.
     */
    private Object prompt611611() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(611611);
    }

    /**
     * Depth-first search of the view tree for a LoadAdView. The loop condition ends at once for a
     * view that is not a ViewGroup.
     */
    private static boolean holdsAdView(View view) {
        if (view instanceof LoadAdView) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holdsAdView(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * idleFor advances the looper clock and runs tasks due within that span, unlike idle(), which
     * runs only tasks due now.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Waits in real time for work on other threads, pumping the main looper every 20 ms and
     * failing after 20 seconds.
     */
    private static void loopUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
