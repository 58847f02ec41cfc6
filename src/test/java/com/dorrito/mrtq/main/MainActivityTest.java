/*
 * Drives MainActivity through start-up and its main screen against a StubServer started before
 * each test. Tests that are not about the consent dialogs call agreed() before launching. Dialogs
 * are looked up among Robolectric's shown dialogs, tabs among the fragments in frameContainer, and
 * asynchronous work is awaited by idling the main looper. The cases cover the consent flow, tab
 * switching and recreation, the camera result returning to the weather tab, the hidden news tab,
 * optional and forced updates with their download, and the back button.
 */
package com.dorrito.mrtq.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.activity.ExitDialogActivity;
import com.dorrito.mrtq.clean.scanning.CleanScanningFragment;
import com.dorrito.mrtq.dialog.PermissionDialog;
import com.dorrito.mrtq.dialog.PermissionStatementDialog;
import com.dorrito.mrtq.dialog.UpdataVersionDialog;
import com.dorrito.mrtq.main.baidunews.BaiDuNewsFragment;
import com.dorrito.mrtq.main.calendar.CalendarFragment;
import com.dorrito.mrtq.main.tool.ToolsFragment;
import com.dorrito.mrtq.main.weather.WeatherFragment;
import com.dorrito.stubserver.StubServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.library.common.cache.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void start() {
        server = StubServer.startAndPointApp();
        // the test clock starts in 1970; the app's own code reads the real one
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * setup() runs create, start, resume and visible; each call makes a new activity.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Stores acceptance of the privacy statement; firstRunAsksForConsentAndLaterRunsDoNot shows
     * that a launch after this skips the statement dialog.
     */
    private static void agreed() {
        SPUtils.getInstance().put("privacy_agree", true);
    }

    /**
     * Polls done for up to ten seconds. Each pass sleeps 20 ms and then runs the due main-looper
     * tasks; the test fails if done is still false at the end.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The showing dialog of that type, or null. */
    private static <T extends Dialog> T showing(Class<T> type) {
        // The shown-dialogs list can hold dialogs shown earlier, so isShowing is checked too; the
        // first match in list order wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    @Test
    public void firstRunAsksForConsentAndLaterRunsDoNot() {
        MainActivity main = launch();
        // No config file exists before consent; the click below is what creates it.
        assertFalse(App.getGlobalConfigFile(app).exists());

        // btn_use accepts the statement.
        showing(PermissionStatementDialog.class).findViewById(R.id.btn_use).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(showing(PermissionStatementDialog.class));
        assertTrue(SPUtils.getInstance().getBoolean("privacy_agree", false));
        // Accepting requests exactly these three permissions, in this order.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // App.initApp(0) ran: its first step copies the config file asset
        assertTrue(App.getGlobalConfigFile(app).exists());

        // A second launch in the same test finds privacy_agree already stored and shows no
        // statement.
        launch();
        assertNull(showing(PermissionStatementDialog.class));
    }

    @Test
    public void decliningTheStatementLeadsToTheSecondDialog() {
        launch();
        // iv_close declines: the statement closes, PermissionDialog shows in its place and no
        // consent is stored.
        showing(PermissionStatementDialog.class).findViewById(R.id.iv_close).performClick();
        assertNull(showing(PermissionStatementDialog.class));
        assertNotNull(showing(PermissionDialog.class));
        assertFalse(SPUtils.getInstance().getBoolean("privacy_agree", false));
    }

    /** The one tab fragment shown in the container. */
    private static Fragment shownTab(MainActivity main) {
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Counts only unhidden fragments in frameContainer; assertNull fails the test if a
            // second one is visible, so at most one tab is shown at a time.
            if (fragment.getId() == R.id.frameContainer && !fragment.isHidden()) {
                assertNull(shown);
                shown = fragment;
            }
        }
        return shown;
    }

    /**
     * Selects a bottom-bar item, runs pending main-looper tasks so the fragment change completes,
     * and returns the tab then shown.
     */
    private static Fragment select(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottomView)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
        return shownTab(main);
    }

    @Test
    public void theBottomBarSwitchesTheFourTabs() {
        agreed();
        MainActivity main = launch();
        Fragment weather = shownTab(main);
        assertTrue(weather instanceof WeatherFragment);
        assertTrue(select(main, R.id.action_calendar) instanceof CalendarFragment);
        assertTrue(select(main, R.id.action_news) instanceof BaiDuNewsFragment);
        assertTrue(select(main, R.id.action_tools) instanceof ToolsFragment);
        // assertSame: returning to weather reuses the first fragment instead of creating a new
        // one.
        assertSame(weather, select(main, R.id.action_weather));
    }

    @Test
    public void aRecreatedScreenKeepsOneCopyOfEachTab() {
        agreed();
        // The controller is kept so the same activity can be recreated below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        select(controller.get(), R.id.action_news);
        select(controller.get(), R.id.action_tools);
        select(controller.get(), R.id.action_calendar);
        // recreate destroys the activity and rebuilds it from its saved state.
        MainActivity main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab selected last stays shown after recreation.
        assertTrue(shownTab(main) instanceof CalendarFragment);
        assertTrue(select(main, R.id.action_weather) instanceof WeatherFragment);
        assertTrue(select(main, R.id.action_news) instanceof BaiDuNewsFragment);
        int tabs = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            tabs += fragment.getId() == R.id.frameContainer ? 1 : 0;
        }
        // All four tabs had been visited before recreation, so four fragments means restoring the
        // state added no second copy of any tab.
        assertEquals(4, tabs);
    }

    @Test
    public void cameraAllowedFromTheToolsTabReturnsToTheWeatherTab() {
        agreed();
        MainActivity main = launch();
        Fragment tools = select(main, R.id.action_tools);
        // the answer to the scan button's camera request (ToolsFragment posts a TabEvent)
        tools.onRequestPermissionsResult(122, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // 500 ms of looper time lets posted or delayed handling of the tab change run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shownTab(main) instanceof WeatherFragment);
        assertEquals(R.id.action_weather, ((BottomNavigationView) main.findViewById(R.id.bottomView)).getSelectedItemId());
    }

    @Test
    public void withTheOnlineSwitchOffTheNewsTabIsGone() {
        agreed();
        // Set before launch, since the menu is read right after setup.
        SPUtils.getInstance().put("online_switch", 0);
        MainActivity main = launch();
        Menu menu = ((BottomNavigationView) main.findViewById(R.id.bottomView)).getMenu();
        assertFalse(menu.findItem(R.id.action_news).isVisible());
        assertTrue(menu.findItem(R.id.action_calendar).isVisible());
        // With the news item hidden, the other tabs still switch.
        assertTrue(select(main, R.id.action_tools) instanceof ToolsFragment);
    }

    @Test
    public void anOptionalUpdateIsOfferedOncePerVersion() throws Exception {
        agreed();
        MainActivity main = launch();
        // The update check answers asynchronously, so the test waits for the dialog instead of
        // checking right after launch.
        waitUntil(() -> showing(UpdataVersionDialog.class) != null);
        showing(UpdataVersionDialog.class).findViewById(R.id.iv_close).performClick();

        // an hour later the server is asked again and names the same version
        SharedPreferences prefs = main.getPreferences(Context.MODE_PRIVATE);
        // 61 minutes ago (now − 3,660,000 ms), just past the hour after which the next launch asks
        // the server again.
        long stale = System.currentTimeMillis() - 61 * 60_000L;
        prefs.edit().putLong("request_update_config_time_stamp", stale).commit();
        launch();
        // The timestamp moving past stale proves a new check ran; the dialog staying closed then
        // shows the same version is not offered a second time.
        waitUntil(() -> prefs.getLong("request_update_config_time_stamp", 0) > stale);
        assertNull(showing(UpdataVersionDialog.class));
    }

    @Test
    public void theUpdateDownloadsOverMobileDataAsWellAsWifi() throws Exception {
        agreed();
        launch();
        waitUntil(() -> showing(UpdataVersionDialog.class) != null);
        showing(UpdataVersionDialog.class).findViewById(R.id.btn_updata).performClick();

        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        // The click enqueues exactly one download.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = null;
        // The test does not know the request id, so ids are tried upward from 0 until the enqueued
        // request is found.
        for (long id = 0; request == null; id++) {
            request = shadowOf(downloads).getRequest(id);
        }
        // Both flags must be set, so the download is not limited to Wi-Fi.
        assertEquals(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI,
                shadowOf(request).getAllowedNetworkTypes());
    }

    @Test
    public void aForcedUpdateIsOfferedOnEveryCheckWithoutClose() throws Exception {
        // below the minimum version in stubs/data/app_versions.json
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        agreed();
        launch();
        waitUntil(() -> showing(UpdataVersionDialog.class) != null);
        UpdataVersionDialog first = showing(UpdataVersionDialog.class);
        // A forced update shows no close button; it is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.iv_close).getVisibility());
        // dismiss is called directly, because the close button cannot be used.
        first.dismiss();

        // Checked straight after setup, without waitUntil; unlike the optional update, the forced
        // one is offered again at the next launch.
        launch();
        assertNotNull(showing(UpdataVersionDialog.class));
    }

    @Test
    public void backOffersTheExitDialogOrGoesHomeOnceCleanedToday() {
        agreed();
        MainActivity main = launch();
        // With no clean recorded today, back starts ExitDialogActivity.
        main.onBackPressed();
        assertEquals(ExitDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Stores a clean time of now in the preferences file named after CleanScanningFragment,
        // which changes what back does.
        app.getSharedPreferences(CleanScanningFragment.class.getSimpleName(), Context.MODE_PRIVATE).edit()
                .putLong("last_clean_time", System.currentTimeMillis()).commit();
        main.onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Back now starts the home screen, and the activity is not finished.
        assertFalse(main.isFinishing());
    }
}
