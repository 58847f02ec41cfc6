/*
 * Drives the app's clean, boost, battery-saver and CPU-cooler screens through Robolectric, from
 * the tools tab that starts them to the shared result fragment most flows end on, plus two checks
 * of size animation and ring drawing. A stub server started once for the class backs the app.
 * Every test starts with the privacy flag agreed, the app initialized and the choreographer
 * paused. The device state the screens read is planted through Robolectric shadows before each
 * screen is built: files on external storage, running processes, installed packages, usage stats
 * and the battery broadcast. Asynchronous work is awaited with until(), which sleeps the test
 * thread and advances the main looper's clock in turns, until a condition holds or 20 seconds
 * pass.
 */
package com.dorrito.mrtq.main.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.adapter.BoostLoadingAdapter;
import com.dorrito.mrtq.battery.BatterySaverActivity;
import com.dorrito.mrtq.battery.BatterySaverRepository;
import com.dorrito.mrtq.boost.BoostActivity;
import com.dorrito.mrtq.clean.CleanActivity;
import com.dorrito.mrtq.clean.progress.CleanProgressFragment;
import com.dorrito.mrtq.cpucooler.CpuCoolerActivity;
import com.dorrito.mrtq.main.MainActivity;
import com.dorrito.mrtq.util.LongEvaluator;
import com.dorrito.mrtq.view.CircleProgressDrawable;
import com.dorrito.stubserver.StubServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.library.common.cache.SPUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ToolFlowsTest {
    /**
     * Shared by every test of the class: it is started before the first test and stopped after the
     * last, so no test may stop it itself.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.startAndPointApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void agreePrivacy() {
        // 用户同意隐私政策后，应用完成初始化
        SPUtils.getInstance().put("privacy_agree", true);
        App.get().initApp(0);
        // 动画帧只随时钟推进，无限循环的动画不会卡住 idle()
        ShadowChoreographer.setPaused(true);
    }

    /**
     * The two arrays are parallel: each tool entry's view id is paired with the activity it must
     * start. getNextStartedActivity pops one recorded intent per click, so the i-th intent belongs
     * to the i-th click, and each intent must carry the same ref extra naming the tools page.
     */
    @Test
    public void toolsTabOpensEachTool() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomView)).setSelectedItemId(R.id.action_tools);
        // Lets the tab switch run so the tool entries are in place before they are clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] ids = {R.id.tools_clean, R.id.tools_boost, R.id.tools_power, R.id.tools_cool};
        Class<?>[] screens = {CleanActivity.class, BoostActivity.class, BatterySaverActivity.class, CpuCoolerActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals("Weather_tools_tools_page", started.getStringExtra("ref"));
        }
    }

    /**
     * Plants a 3000-byte cache file and a 2048-byte APK. The scan total is 3000 + 2048 = 5048
     * bytes, and 5048 / 1024 ≈ 4.93 is shown as 4.9KB. With the APK unticked, 3000 / 1024 ≈ 2.93
     * is shown as 2.9KB, and only the cache file may be deleted.
     */
    @Test
    public void cleanScansCreatedJunkAndDeletesExactlyTheSelectedFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        File cache = write(new File(root, "Android/data/" + app.getPackageName() + "/cache/a.tmp"), 3000);
        File apk = write(new File(root, "Download/old.apk"), 2048);

        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        View button = activity.findViewById(R.id.btn_one_key_clean);
        // The test takes the clean button gaining a click listener as the end of the scan, and
        // reads the size texts only after that.
        until(button::hasOnClickListeners);
        assertEquals("4.9KB", text(activity, R.id.tv_total_size));
        assertEquals("一键清理 4.9KB", ((TextView) button).getText().toString());
        List<String> texts = texts(activity.findViewById(R.id.expandablelistview));
        assertTrue(texts.contains("缓存垃圾"));
        assertTrue(texts.contains("安装包"));

        // 取消选中安装包，只清理缓存
        ExpandableListView list = activity.findViewById(R.id.expandablelistview);
        // Only rows that are laid out are children of the list, so the APK row must be on screen;
        // its check area is what gets clicked to untick the file.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.left_top_text);
            if (name != null && "old.apk".contentEquals(name.getText())) {
                row.findViewById(R.id.ll_child_check_size).performClick();
            }
        }
        assertEquals("一键清理 2.9KB", ((TextView) button).getText().toString());
        button.performClick();
        // The files are inspected only once the result fragment exists, so the clean has run to
        // its end first.
        until(() -> hasResult(activity));
        assertFalse(cache.exists());
        assertTrue(apk.exists());
        until(() -> texts(activity.getWindow().getDecorView()).contains("已清理2.9KB垃圾"));
    }

    /**
     * Leaves the screen while the clean progress fragment is showing. The five seconds of idling
     * afterwards let any delayed work still queued on the main looper run, and notification id 101
     * must still be absent after that.
     */
    @Test
    public void cleanClosedWhileCleaningReportsNoFinishedClean() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        write(new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/cache/b.tmp"), 3000);
        ActivityController<CleanActivity> controller = Robolectric.buildActivity(CleanActivity.class).setup();
        CleanActivity activity = controller.get();
        View button = activity.findViewById(R.id.btn_one_key_clean);
        until(button::hasOnClickListeners);
        button.performClick();
        until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof CleanProgressFragment);
        // 清理动画未完时离开：不再报告清理完成，也不发完成通知
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(101));
    }

    /**
     * No storage permission is granted here, so creating the screen must request exactly
     * WRITE_EXTERNAL_STORAGE. After a denial is fed back, the container must stay empty, which
     * shows that no scan fragment was added.
     */
    @Test
    public void cleanWithStoragePermissionDeniedAsksAndDoesNotScan() {
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container));
    }

    /**
     * Two processes of one package must fold into a single list row whose process count is 2, and
     * the stop step must name that package to the activity manager.
     */
    @Test
    public void boostListsAndStopsRunningApps() throws Exception {
        ActivityManager am = runningGame("com.example.game", "com.example.game:push");

        // 没有可释放的内存时加载页随即换成加速页，列表在加载页的视图建好时取下
        ActivityController<BoostActivity> controller = Robolectric.buildActivity(BoostActivity.class).create();
        // Filled by the fragment callback below; index 0 holds the list of the first fragment view
        // created, which is the loading page.
        List<RecyclerView> lists = new ArrayList<>();
        // Registered between create() and start(), so it is already in place when the loading
        // fragment's view is built, even though that fragment is replaced at once.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                lists.add(v.findViewById(R.id.recycler_view));
            }
        }, false);
        BoostActivity activity = controller.start().postCreate(null).resume().visible().get();
        RecyclerView apps = lists.get(0);
        until(() -> ((BoostLoadingAdapter) apps.getAdapter()).getData().size() == 1
                && ((BoostLoadingAdapter) apps.getAdapter()).getData().get(0).getProcessCount() == 2);
        until(() -> hasResult(activity));
        // ShadowActivityManager records the package last passed to killBackgroundProcesses; here
        // it must be the game's package.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        // The percentage is matched only by pattern, because its value comes from memory figures
        // rather than from this test's input.
        until(() -> texts(activity.getWindow().getDecorView()).stream().anyMatch(t -> t.matches("\\d+%内存已释放")));
    }

    /**
     * ShadowProcessMemory reports memory to free, so the loading page must empty its list before
     * the result appears. The activity is also saved and rebuilt in the middle of loading, so the
     * recreated screen is the one that must finish.
     */
    @Test
    @Config(shadows = ShadowProcessMemory.class)
    public void boostWithMemoryToFreeClearsItsListBeforeStoppingTheApps() throws Exception {
        ActivityManager am = runningGame("com.example.game");

        // 加载中进程被回收，系统重建加载页
        BoostActivity activity = restore(Robolectric.buildActivity(BoostActivity.class).setup());
        // Read from the rebuilt activity, so this is the adapter of the recreated loading page.
        BoostLoadingAdapter adapter = (BoostLoadingAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        // The test waits for one row first and then for an empty list, so the row must have been
        // shown and then removed, not simply never added.
        until(() -> adapter.getData().size() == 1);
        // 有可释放的内存：先逐行移除列表，再进入加速页
        until(() -> adapter.getData().isEmpty());
        until(() -> hasResult(activity));
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        // 使用情况权限此后才到：结果页保持
        activity.onUsageAccess();
        // Gives work posted by the late callback time to run before checking that the result page
        // is still there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(hasResult(activity));
    }

    /**
     * One installed app with 1_800_000 ms (30 minutes) in the foreground during the last hour is
     * the only usage record. The list must therefore hold exactly one row, and no result may
     * appear until Freeze is clicked.
     */
    @Test
    public void batterySaverListsTheAppsUsingPowerAndStopsTheChosenOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.video");
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        ShadowUsageStatsManager shadowUsm = shadowOf(usm);
        shadowUsm.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.video").setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now - 60_000)
                .setTotalTimeInForeground(1_800_000).build());

        BatterySaverActivity activity = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        // 扫描完成后列出耗电应用，等用户点击冻结
        until(() -> activity.findViewById(R.id.btnFreeze).getVisibility() == View.VISIBLE);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvBattery)).getAdapter().getItemCount());
        // Checked before the click: the flow must wait for the user and not stop apps on its own.
        assertFalse(hasResult(activity));
        activity.findViewById(R.id.btnFreeze).performClick();
        until(() -> text(activity, R.id.tvBatteryHint) != null);
        until(() -> hasResult(activity));
        // After the flow, the repository still holds the chosen app, with the video package first.
        assertEquals("com.example.video", BatterySaverRepository.getInstance().getData().get(0).getPkgName());
        until(() -> texts(activity.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("已关闭耗电应用")));
        // 使用情况权限此后才到：结果页保持
        activity.onUsageAccess();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(hasResult(activity));
    }

    /**
     * No usage stats are planted, so the scan finds no app; the flow must go straight to its
     * result with the nothing-found text.
     */
    @Test
    public void batterySaverWithNoAppUsingPowerEndsOnItsResult() throws Exception {
        BatterySaverActivity activity = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        until(() -> hasResult(activity));
        until(() -> texts(activity.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("暂未发现耗电应用")));
    }

    /**
     * The sticky battery broadcast is sent before the screen is built, so the temperature extra is
     * there when the screen reads it. The scan reading must be a positive number with one decimal
     * and a ℃ sign. The result must show a negative drop, with or without one decimal.
     */
    @Test
    public void cpuCoolerShowsTemperatureCoolsAndEndsOnItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 385));
        CpuCoolerActivity activity = Robolectric.buildActivity(CpuCoolerActivity.class).setup().get();
        until(() -> text(activity, R.id.tv_cpu_cooler_scan_temp) != null
                && text(activity, R.id.tv_cpu_cooler_scan_temp).matches("[1-9]\\d*\\.\\d℃"));
        until(() -> text(activity, R.id.tv_cpu_cooler_temp_count) != null);
        until(() -> hasResult(activity));
        until(() -> texts(activity.getWindow().getDecorView()).stream().anyMatch(t -> t.matches("-\\d+(\\.\\d)?℃")));
    }

    /**
     * At fraction 1 the evaluator must return the end value exactly, for counts in the hundreds of
     * millions, in both the rising and the falling direction, so the last frame of a size
     * animation shows the true figure.
     */
    @Test
    public void sizeAnimationsEndExactlyOnLargeByteCounts() {
        assertEquals(Long.valueOf(123_456_789L), new LongEvaluator().evaluate(1f, 0L, 123_456_789L));
        assertEquals(Long.valueOf(0L), new LongEvaluator().evaluate(1f, 987_654_321L, 0L));
    }

    /**
     * NATIVE graphics mode makes drawing write real pixels into the bitmap. The drawable sits in
     * the middle cell of a 3×3 grid of its own size. With a size of 100, its bounds are 100..200:
     * pixel (150, 101) near the top centre must be painted, and (50, 1) in the top-left cell must
     * stay transparent.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void progressRingDrawsInItsBoundsAndLeavesTheCanvasAsItWas() {
        CircleProgressDrawable drawable = new CircleProgressDrawable(RuntimeEnvironment.getApplication(), 50);
        int size = drawable.getIntrinsicWidth();
        Bitmap bitmap = Bitmap.createBitmap(size * 3, size * 3, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(size, size, size * 2, size * 2);
        drawable.draw(canvas);
        // An identity matrix and a save count of 1 mean that every save or transform made during
        // draw was undone before draw returned.
        assertTrue(canvas.getMatrix().isIdentity());
        assertEquals(1, canvas.getSaveCount());
        // 圆环顶端落在边界内，左上角之外什么也不画
        assertTrue(Color.alpha(bitmap.getPixel(size + size / 2, size + 1)) > 0);
        assertEquals(0, Color.alpha(bitmap.getPixel(size / 2, 1)));
    }

    /** 设备上每个进程占用 50MB 内存 */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        /**
         * Returns one entry whatever pids are asked for. dalvikPss is in kilobytes, so 50 * 1024
         * gives the 50MB named in the class comment.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPss = 50 * 1024;
            return new Debug.MemoryInfo[]{info};
        }
    }

    @Test
    public void cpuCoolerRestoredWhileCoolingEndsOnItsResult() throws Exception {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 385));
        ActivityController<CpuCoolerActivity> controller = Robolectric.buildActivity(CpuCoolerActivity.class).setup();
        until(() -> text(controller.get(), R.id.tv_cpu_cooler_temp_count) != null);
        // 降温中进程被回收，系统重建降温页
        CpuCoolerActivity activity = restore(controller);
        until(() -> hasResult(activity));
    }

    private static void install(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Installs com.example.game with these processes running, pids from 4001. */
    private static ActivityManager runningGame(String... processNames) {
        // The package is installed before its processes are set. With the names "com.example.game"
        // and "com.example.game:push", the second process gets pid 4002.
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.game");
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < processNames.length; i++) {
            processes.add(new ActivityManager.RunningAppProcessInfo(processNames[i], 4001 + i, null));
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(processes);
        return am;
    }

    /**
     * Mimics the system killing the process: the state is saved during teardown, and a new
     * activity of the same class and intent is set up from that bundle. The recreated instance is
     * returned, not the old one.
     */
    private static <T extends Activity> T restore(ActivityController<T> controller) {
        Bundle state = new Bundle();
        controller.pause().saveInstanceState(state).stop().destroy();
        return Robolectric.buildActivity((Class<T>) controller.get().getClass(), controller.getIntent()).setup(state).get();
    }

    private static boolean hasResult(FragmentActivity activity) {
        // Most of the flows here end on a fragment tagged GeneralResultFragment; its presence is
        // the test's sign that a flow has finished.
        return activity.getSupportFragmentManager().findFragmentByTag("GeneralResultFragment") != null;
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns null for a missing view as well as an empty one, so until() can wait on
        // text(...) != null until a view is filled.
        return view == null || view.length() == 0 ? null : view.getText().toString();
    }

    /**
     * Collects, depth first, the text of every TextView under the given view, including subclasses
     * such as buttons; any other leaf view adds nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static File write(File file, int size) throws IOException {
        // Creates any missing parent directories. The content is size zero bytes, because only the
        // file's length matters to the scan.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20 seconds of wall-clock time. Each round sleeps to let background
        // threads progress, then advances the paused main looper by 50ms of clock, which is what
        // runs posted delays and animation frames.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
