package com.dorrito.mrtq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.dorrito.mrtq.App;
import com.dorrito.mrtq.battery.BatterySaverActivity;
import com.dorrito.mrtq.boost.BoostActivity;
import com.dorrito.mrtq.clean.CleanActivity;
import com.dorrito.mrtq.cpucooler.CpuCoolerActivity;
import com.dorrito.mrtq.main.MainActivity;
import com.dorrito.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The splash routes each launch source, given as the extra com.dorrito.mrtq.from or as the last
 * path segment of a mrtq://open/ link, to its screen with the main screen beneath it.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {
    /**
     * Class name of the main screen, which every routed launch starts first.
     */
    private static final String MAIN = MainActivity.class.getName();
    /**
     * Robolectric's application, which records the activities started in each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void start() {
        server = StubServer.startAndPointApp();
        // a fresh process: no screen of an earlier test counts as paused last
        App.lastPausedActivity = null;
    }

    @After
    public void stop() {
        server.stop();
    }

    private Intent extra(String source) {
        // Explicit intent to the splash that carries the source under com.dorrito.mrtq.from.
        return new Intent(app, SplashActivity.class).putExtra("com.dorrito.mrtq.from", source);
    }

    /** A link as a notification or web page sends it, resolved through the manifest's filter. */
    private Intent link(String source) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("mrtq://open/" + source));
        // Resolving first proves that the manifest routes the link to the splash; the returned
        // intent keeps the link data but gains an explicit class so Robolectric can build the
        // activity from it.
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);
        return view.setClassName(app, target.activityInfo.name);
    }

    /** Launches the splash and returns the activities it starts, in the order it starts them. */
    private List<Intent> route(Intent launch) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Allows five wall-clock seconds, idling the looper in between so work posted from other
        // threads can run before the splash finishes.
        long end = System.currentTimeMillis() + 5000;
        while (!splash.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A splash still open after five seconds fails the test here instead of returning a
        // partial list.
        assertTrue(splash.isFinishing());
        List<Intent> started = new ArrayList<>();
        // Robolectric's getNextStartedActivity consumes the most recent start first, so inserting
        // at index 0 restores start order; starts of main then target are read as target, main and
        // rebuilt as main, target.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        return started;
    }

    /** Asserts the launch opens the main screen and then the target, which gets the source. */
    private Intent assertOpens(Class<?> target, Intent launch, String source) throws InterruptedException {
        List<Intent> started = route(launch);
        // Exactly two starts with main first, so any extra or missing start fails.
        assertEquals(Arrays.asList(MAIN, target.getName()), names(started));
        Intent opened = started.get(1);
        // A null source skips the extra check for targets that are given other extras.
        if (source != null) {
            assertEquals(source, opened.getStringExtra("com.dorrito.mrtq.from"));
        }
        return opened;
    }

    private static List<String> names(List<Intent> intents) {
        List<String> names = new ArrayList<>();
        for (Intent intent : intents) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void boostSources() throws Exception {
        assertOpens(BoostActivity.class, extra("shortcutBoost"), "shortcutBoost");
        assertOpens(BoostActivity.class, link("out_side_show_boost"), "out_side_show_boost");
    }

    @Test
    public void cpuSources() throws Exception {
        assertOpens(CpuCoolerActivity.class, extra("shortcutCpuCooler"), "shortcutCpuCooler");
        assertOpens(CpuCoolerActivity.class, link("permanent_notification_cpu_cooler"), "permanent_notification_cpu_cooler");
    }

    @Test
    public void batterySources() throws Exception {
        assertOpens(BatterySaverActivity.class, extra("shortcutBatterySaver"), "shortcutBatterySaver");
        assertOpens(BatterySaverActivity.class, link("out_side_show_battery_saver2"), "out_side_show_battery_saver2");
    }

    @Test
    public void cleanSources() throws Exception {
        assertOpens(CleanActivity.class, extra("shortcutJunk"), "shortcutJunk");
        assertOpens(CleanActivity.class, link("remind_notification_junk_files"), "remind_notification_junk_files");
    }

    @Test
    public void netSpeedSources() throws Exception {
        // The extra launch gives the speed screen no ref extra, while the link launch gives it a
        // fixed ref value.
        assertEquals(null, assertOpens(SpeedActivity.class, extra("out_side_show_net_monitor"), null).getStringExtra("ref"));
        assertEquals("Weather_tools_tools_page", assertOpens(SpeedActivity.class, link("push_offline_net_speed"), null).getStringExtra("ref"));
    }

    @Test
    public void settingsSource() throws Exception {
        assertOpens(SettingsActivity.class, extra("lock_screen_settings"), "lock_screen_settings");
        assertOpens(SettingsActivity.class, link("lock_screen_settings"), "lock_screen_settings");
    }

    @Test
    public void speedUpSource() throws Exception {
        assertOpens(ToSpeedUpActivity.class, extra("out_side_show_to_speed_up"), "out_side_show_to_speed_up");
        assertOpens(ToSpeedUpActivity.class, link("out_side_show_to_speed_up"), "out_side_show_to_speed_up");
    }

    @Test
    public void weatherSourceOpensTheWeatherPage() throws Exception {
        Intent page = assertOpens(WebViewActivity.class, extra("lock_screen_weather"), null);
        // The weather launch opens the web page with a url extra, and only the start of that url
        // is checked.
        assertTrue(page.getStringExtra("url").startsWith("https://widget-page.heweather.net/h5/index.html"));
        assertOpens(WebViewActivity.class, link("lock_screen_weather"), null);
    }

    @Test
    public void knownSourcesWithoutAPageOpenOnlyTheMainScreen() throws Exception {
        // These sources are recognised but open nothing beyond the main screen.
        assertEquals(Collections.singletonList(MAIN), names(route(extra("push_offline_kill"))));
        assertEquals(Collections.singletonList(MAIN), names(route(link("lock_screen_chat_clean"))));
    }

    @Test
    public void plainLaunchOpensTheMainScreen() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Collections.singletonList(MAIN), names(route(launcher)));
        assertEquals(Collections.singletonList(MAIN), names(route(link(""))));
    }

    @Test
    public void comingBackWhileTheAdLoadsOpensThePagesOnce() throws Exception {
        // Kept as a controller so the lifecycle can then be driven by hand.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, extra("shortcutBoost")).setup();
        // the splash's timer asks for the ad; the user leaves and comes back before it answers
        Thread.sleep(300);
        // The sleep and idle happen before leaving, so the leave and return come after the splash
        // has begun its work.
        shadowOf(Looper.getMainLooper()).idle();
        // A full leave and return: pause, stop, restart, start, resume, in the order Android calls
        // them.
        splash.pause().stop().restart().start().resume();
        long end = System.currentTimeMillis() + 3000;
        // Unlike route, this waits the full three seconds rather than stopping at finish, so a
        // second round of starts would also be collected.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        // Main and Boost exactly once each; routing again on resume would make the list longer.
        assertEquals(Arrays.asList(MAIN, BoostActivity.class.getName()), names(started));
    }

    @Test
    public void aCrashRelaunchesTheSplashAndEndsTheProcess() {
        ((Thread.UncaughtExceptionHandler) app).uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Robolectric's ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
