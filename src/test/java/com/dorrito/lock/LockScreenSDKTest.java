/*
 * Drives App's lock module end to end under Robolectric. Each test sets prefs, calls start(),
 * fires system broadcasts (Home through close-system-dialogs with reason homekey, power connect
 * and disconnect, mobile connectivity), then checks which page started, its extras and its
 * counters. One StubServer serves the whole class. idle advances the main looper by given seconds,
 * loopUntil polls with a wall-clock deadline, and next pops started intents from the shadow
 * application, skipping those of other classes. Tests that change switches or counters write them
 * before start().
 */
package com.dorrito.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dorrito.guide.GuideUtil;
import com.dorrito.guide.OutsideShowActivity;
import com.dorrito.lock.activity.BatteryDischargeActivity;
import com.dorrito.lock.activity.BatteryScreenAdActivity;
import com.dorrito.lock.activity.OutsideCleaningActivity;
import com.dorrito.lock.activity.RoachActivity;
import com.dorrito.lock.activity.TimeCleaningActivity;
import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.lock.utils.GuideSpUtil;
import com.dorrito.lock.utils.LockFastTime;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.activity.SplashActivity;
import com.dorrito.mrtq.clean.CleanActivity;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The outside prompts ScreenObserver opens from system broadcasts, once App has started the lock module. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenSDKTest {
    /**
     * Shared by every test: started once before the class runs and stopped after it.
     */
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
    public void agreeAndStart() throws Exception {
        // DateUtils.isToday reads Robolectric's clock; the app's counters use the real time
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // a fresh process: no Home press seen yet (kept in a static)
        Field last = LockFastTime.class.getDeclaredField("lastHomePressTime");
        last.setAccessible(true);
        // The field is static and all tests share the JVM, so a Home press in one test would
        // otherwise carry into the next.
        last.setLong(null, 0);
        app = (App) RuntimeEnvironment.getApplication();
        // allowed to open pages from the background
        ShadowSettings.setCanDrawOverlays(true);
        SPUtils.getInstance().put("privacy_agree", true);
        GuideUtil.getInstance(app).cleanMap();
    }

    private void start() {
        app.initApp(0);
        // start() returns only once MJAd.isHavePlan is true, polling for up to 20 seconds, so
        // broadcasts are never sent before that.
        loopUntil(MJAd::isHavePlan);
    }

    @Test
    public void homePressOpensTheHomeKeyPageThenTheGuideWhoseButtonOpensTheSplashThatRoutesToTheTool() {
        // Per the assertions, the first Home press opens RoachActivity. Its setup raises
        // home_key_i_n to 1 and pushes home_key_n_t more than two minutes ahead. A second press
        // within that window opens the guide of type 10 instead.
        start();
        pressHome();
        Intent home = next(RoachActivity.class);
        ActivityController<RoachActivity> roach = Robolectric.buildActivity(RoachActivity.class, home).setup();
        AdsSpUtil ads = AdsSpUtil.getInstance(app);
        assertEquals(1, ads.getInt("home_key_i_n", 0));
        assertTrue(ads.getLong("home_key_n_t", 0) > System.currentTimeMillis() + 2 * 60_000L);
        // The page is closed through its full lifecycle before the next press.
        roach.pause().stop().destroy();

        // within the home-key page's interval: the guide of the type GuideUtil chose
        pressHome();
        Intent guide = next(OutsideShowActivity.class);
        assertEquals(10, guide.getIntExtra("showType", 0));
        ActivityController<OutsideShowActivity> show = Robolectric.buildActivity(OutsideShowActivity.class, guide).setup();
        assertEquals("垃圾清理", text(show.get(), R.id.layout_outside_bottom_dialog_title));
        show.get().findViewById(R.id.layout_outside_bottom_dialog_bottom_button).performClick();
        // next(null) takes whatever starts next. Here that is an intent without a fixed class,
        // matched by its URI.
        Intent splash = next(null);
        assertEquals(Uri.parse("mrtq://open/out_side_show_clean"), splash.getData());
        // Resolving through the package manager checks that the manifest routes this URI to
        // SplashActivity.
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(splash, 0).activityInfo.name);

        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        // The splash routes asynchronously, so the test polls until CleanActivity appears; intents
        // started before it are consumed and dropped.
        loopUntil(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && CleanActivity.class.getName().equals(started.getComponent().getClassName());
        });
    }

    @Test
    public void homeKeyPageStopsAtTodaysCountAndStartsAgainTheNextDay() {
        start();
        AdsSpUtil ads = AdsSpUtil.getInstance(app);
        // 3 impressions with a next time one minute past blocks the home-key page, so Home falls
        // through to the guide.
        ads.setInt("home_key_i_n", 3);
        ads.setLong("home_key_n_t", System.currentTimeMillis() - 60_000L);
        pressHome();
        next(OutsideShowActivity.class);

        // Moves the last time 24 hours back, onto an earlier day, which clears today's count.
        ads.setLong("home_key_n_t", System.currentTimeMillis() - 24 * 3600_000L);
        pressHome();
        next(RoachActivity.class);
        // Read when only the intent has been sent and the page has not been built. It therefore
        // shows the reset to 0, whereas the first test checks 1 after setup.
        assertEquals(0, ads.getInt("home_key_i_n", -1));
    }

    @Test
    public void powerConnectedOpensTheChargingScreenAndDisconnectedTheResult() {
        start();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // idle(0) runs only the tasks already due, without advancing the looper clock.
        idle(0);
        Intent charging = next(BatteryScreenAdActivity.class);
        Robolectric.buildActivity(BatteryScreenAdActivity.class, charging).setup().pause().stop().destroy();

        // Uses the lock module's own SPUtils, written out in full, not the imported library
        // SPUtils. A charging start 75 minutes back should show as 1 hour 15 minutes.
        com.dorrito.lock.utils.SPUtils.put("last_charging_start", System.currentTimeMillis() - 75 * 60_000L);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle(0);
        Intent result = next(BatteryDischargeActivity.class);
        ActivityController<BatteryDischargeActivity> page = Robolectric.buildActivity(BatteryDischargeActivity.class, result).setup();
        assertEquals("本次充电1小时15分钟", text(page.get(), R.id.battery_discharge_time));
        page.pause().stop().destroy();
    }

    @Test
    public void inTheBackgroundWithoutOverlayPermissionAFullScreenNotificationOpensThePage() {
        // Overrides the value from setup: without overlay permission, pages cannot be opened
        // directly from the background.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Reports this process at cached importance, which the test name treats as being in the
        // background.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        start();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(0);
        // Nothing starts directly. Instead, notification 888888 carries a full-screen intent whose
        // saved intent targets the charging page.
        assertNull(shadowOf(app).getNextStartedActivity());
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(888888);
        assertEquals(BatteryScreenAdActivity.class.getName(),
                shadowOf(notification.fullScreenIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void connectivityChangeOpensTheTimedCleanWhoseButtonRunsTheClean() throws Exception {
        // Each timed-prompt test sets new_hand_sp_time one hour back before start().
        SPUtils.getInstance().put("new_hand_sp_time", System.currentTimeMillis() - 3600_000L);
        start();
        mobileConnected();
        Intent timed = next(TimeCleaningActivity.class);
        // Per the assertions, connectivity opens TimeCleaningActivity with FROM 1, and its setup
        // counts one clean impression.
        assertEquals(1, timed.getIntExtra("FROM", 0));
        ActivityController<TimeCleaningActivity> dialog = Robolectric.buildActivity(TimeCleaningActivity.class, timed).setup();
        assertEquals(1, AdsSpUtil.getInstance(app).getInt("outside_clean_imp_num", 0));
        loopUntil(() -> dialog.get().findViewById(R.id.ll_dialog_re).getVisibility() == View.VISIBLE);
        // junk where the cleaning SDK looks: an ad SDK's download folder
        File junk = new File(Environment.getExternalStorageDirectory(), "GDTDOWNLOAD/ad.tmp");
        junk.getParentFile().mkdirs();
        // 3 * 1024 * 1024 = 3145728 bytes of zeros. The expected result text formats exactly that
        // size, so it assumes this file is the only junk found.
        Files.write(junk.toPath(), new byte[3 * 1024 * 1024]);
        dialog.get().findViewById(R.id.btn_clean).performClick();

        Intent run = next(OutsideCleaningActivity.class);
        // The clean button opens OutsideCleaningActivity with from_task 1. Its result shows only
        // after the file has been deleted.
        assertEquals(1, run.getIntExtra("from_task", 0));
        ActivityController<OutsideCleaningActivity> cleaning = Robolectric.buildActivity(OutsideCleaningActivity.class, run).setup();
        loopUntil(() -> cleaning.get().findViewById(R.id.outside_cleaning_result).getVisibility() == View.VISIBLE);
        assertFalse(junk.exists());
        assertEquals("已清理" + Formatter.formatFileSize(app, 3 * 1024 * 1024) + "垃圾", text(cleaning.get(), R.id.outside_cleaning_result_text));
        dialog.pause().stop().destroy();
        cleaning.pause().stop().destroy();
    }

    @Test
    public void timedPromptStopsAtTodaysCountAndShowsAgainTheNextDay() {
        SPUtils.getInstance().put("new_hand_sp_time", System.currentTimeMillis() - 3600_000L);
        AdsSpUtil ads = AdsSpUtil.getInstance(app);
        // One impression each, one minute ago, which the test name treats as today's limit for
        // both prompts.
        ads.setInt("outside_clean_imp_num", 1);
        ads.setInt("outside_speed_imp_num", 1);
        ads.setLong("outside_clean_imp_time", System.currentTimeMillis() - 60_000L);
        ads.setLong("outside_speed_imp_time", System.currentTimeMillis() - 60_000L);
        start();
        mobileConnected();
        // Both prompts are at their count, so connectivity opens nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // 25 hours back puts both last impressions on an earlier day.
        ads.setLong("outside_clean_imp_time", System.currentTimeMillis() - 25 * 3600_000L);
        ads.setLong("outside_speed_imp_time", System.currentTimeMillis() - 25 * 3600_000L);
        mobileConnected();
        assertEquals(1, next(TimeCleaningActivity.class).getIntExtra("FROM", 0));
        // Opening the clean prompt on a new day also resets the speed count to 0.
        assertEquals(0, ads.getInt("outside_speed_imp_num", -1));
    }

    @Test
    public void theSpeedPromptKeepsItsOwnDailyCountOnADayWithoutTheCleanPrompt() {
        SPUtils.getInstance().put("new_hand_sp_time", System.currentTimeMillis() - 3600_000L);
        // The clean prompt is switched off, and its last impression is a day old.
        SPUtils.getInstance().put("outside_alarm_clean_switch", 0);
        AdsSpUtil ads = AdsSpUtil.getInstance(app);
        ads.setInt("outside_speed_imp_num", 1);
        ads.setLong("outside_speed_imp_time", System.currentTimeMillis() - 60_000L);
        ads.setLong("outside_clean_imp_time", System.currentTimeMillis() - 25 * 3600_000L);
        start();
        mobileConnected();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Without the clean prompt, the speed count is not reset by a day rollover, so it stays at
        // 1 and blocks the speed prompt.
        assertEquals(1, ads.getInt("outside_speed_imp_num", -1));
    }

    @Test
    public void nothingOpensWithTheSwitchesOff() {
        SPUtils.getInstance().put("battery_switch", 0);
        SPUtils.getInstance().put("home_key_ad_switch", 0);
        SPUtils.getInstance().put("outside_alarm_clean_switch", 0);
        SPUtils.getInstance().put("outside_alarm_speed_switch", 0);
        start();
        // Set after start() with the time of now, so that, as the assertion expects, a Home press
        // opens no guide either.
        GuideSpUtil.getInstance(app).setLong("home_guide_time", System.currentTimeMillis());
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        pressHome();
        mobileConnected();
        // Advances one second so that any delayed start would have happened before the check.
        idle(1);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theLockSwitchOffLeavesTheModuleUnstarted() {
        // With the lock switch off, the module never reacts to power or Home.
        SPUtils.getInstance().put("lock_switch_a", 0);
        start();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        pressHome();
        idle(1);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void pressHome() {
        // Advances two seconds first, so successive presses are at least that far apart on the
        // looper clock.
        idle(2);
        // The reason extra homekey is what the system adds to this broadcast for a Home press.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(0);
    }

    private void mobileConnected() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Makes LTE mobile the active, connected network before the connectivity broadcast is
        // sent.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
    }

    /** The next page started; with a class, the next one of that class (pages started before it are skipped). */
    private Intent next(Class<?> page) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                // fail throws, so the loop never goes on with a null intent.
                fail("not started: " + page);
            }
        } while (page != null && !page.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(int seconds) {
        // idleFor advances the paused main looper's clock and runs everything that falls due
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void loopUntil(BooleanSupplier condition) {
        // The deadline is 20 seconds of wall-clock time. Each pass advances the looper 100 ms and
        // then sleeps 20 ms of real time, so pool threads, such as network calls to the stub
        // server, can post their results.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
