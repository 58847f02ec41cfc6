package com.dorrito.mrtq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrito.mrtq.dialog.PermissionStatementDialog;
import com.dorrito.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start example (README "Start"). It does only the host's part: it starts the stand-in server,
 * sets the clock to now and launches the manifest's launcher activity as a phone's launcher would.
 * Like the system it starts each activity the app asks for; like a user it agrees to the first-run
 * statement and allows the permissions asked for. Each screen reached is saved as a PNG under
 * screens/ in the build directory and printed with its activity and visible texts.
 * With -Dfrom=SOURCE the app is then opened again with the extra com.dorrito.mrtq.from, as its
 * shortcuts and notifications do (they exist only once the app has been started and agreed to).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLaunch {
    /** A screen counts as settled once it has looked the same, with no new activity, this long. */
    private static final long QUIET_MS = 3000;
    private static final long LOOK_MS = 500;
    private static final long MAX_MS = 20000;

    private final Application app = RuntimeEnvironment.getApplication();
    private final File screens = new File(System.getProperty("mrtq.build", "target"), "screens");
    private final ArrayDeque<Intent> toStart = new ArrayDeque<>();
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;
    private int shots;

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.startAndPointApp();
        try {
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            screens.mkdirs();
            firstDecodeOnMainThread();
            // the phone knows where it is (central Beijing), as a phone with location on does
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLongitude(116.397);
            here.setLatitude(39.909);
            here.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(here);
            // and its battery, as the system's sticky broadcast reports it
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 64).putExtra(BatteryManager.EXTRA_SCALE, 100)
                    .putExtra(BatteryManager.EXTRA_TEMPERATURE, 365).putExtra(BatteryManager.EXTRA_VOLTAGE, 3900)
                    .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                    .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
            // animation frames follow the clock, which follows the wall clock
            ShadowChoreographer.setPaused(true);

            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            start(launcher);
            String from = System.getProperty("from", "");
            if (!from.isEmpty()) {
                System.out.println("-- the user leaves the app and opens it again from " + from);
                for (ActivityController<? extends Activity> controller : open) {
                    if (!controller.get().isDestroyed()) {
                        controller.pause().stop().destroy();
                    }
                }
                start(launcher.putExtra("com.dorrito.mrtq.from", from));
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Robolectric's native runtime sets up its JNI class table on the first image decode and
     * aborts the JVM when that first decode runs on a background thread (as the app's image
     * loaders do), so one small decode is done here on the main thread first.
     */
    private void firstDecodeOnMainThread() throws Exception {
        File png = new File(screens, ".decode.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileInputStream in = new FileInputStream(png)) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }
        png.delete();
    }

    /** Starts the intent and every activity the app asks for after it, one after another. */
    private void start(Intent intent) throws Exception {
        toStart.add(intent);
        ActivityController<? extends Activity> previous = null;
        while (!toStart.isEmpty()) {
            Intent next = toStart.poll();
            ActivityController<? extends Activity> running = runningInstance(next);
            if (running != null) {
                bringToFront(running, next, previous);
                run(running.get());
                previous = running;
                continue;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
            boolean covers = previous != null && !previous.get().isDestroyed();
            if (covers) {
                previous.pause();
            }
            controller.setup();
            open.add(controller);
            if (covers) {
                previous.stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                }
            }
            run(controller.get());
            previous = controller;
        }
    }

    /**
     * The open instance that gets the intent instead of a new one, as the manifest's launch mode
     * says: any open one for singleTask and singleInstance, the top one for singleTop; else null.
     */
    private ActivityController<? extends Activity> runningInstance(Intent intent) throws Exception {
        int mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        boolean anyOpen = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity activity = open.get(i).get();
            if (activity.isDestroyed() || activity.isFinishing()) {
                continue;
            }
            boolean same = activity.getClass().getName().equals(intent.getComponent().getClassName());
            if (same && (anyOpen || mode == ActivityInfo.LAUNCH_SINGLE_TOP)) {
                return open.get(i);
            }
            if (!anyOpen) {
                return null;
            }
        }
        return null;
    }

    /**
     * As the system does: the screens above the running instance close, and it comes back to the
     * front with the new intent.
     */
    private void bringToFront(ActivityController<? extends Activity> running, Intent intent,
                              ActivityController<? extends Activity> top) {
        if (running == top) {
            running.pause().newIntent(intent).resume();
            return;
        }
        if (top != null && !top.get().isDestroyed()) {
            top.pause();
        }
        for (ActivityController<? extends Activity> above : open.subList(open.indexOf(running) + 1, open.size())) {
            if (!above.get().isDestroyed()) {
                above.stop().destroy();
            }
        }
        running.restart().newIntent(intent).resume();
        open.remove(running);
        open.add(running);
    }

    /** Lets the app run on one screen until it closes the screen or the screen settles. */
    private void run(Activity activity) throws Exception {
        Bitmap first = null;
        Bitmap last = null;
        long start = System.currentTimeMillis();
        long lastChange = start;
        long lastLook = start;
        while (true) {
            step();
            // Robolectric hands out the newest first; they start in the order the app asked
            ArrayDeque<Intent> asked = new ArrayDeque<>();
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                    asked.push(started);
                    lastChange = System.currentTimeMillis();
                }
            }
            toStart.addAll(asked);
            long now = System.currentTimeMillis();
            if (first == null || !activity.isFinishing() && now - lastLook >= LOOK_MS) {
                lastLook = now;
                Bitmap picture = draw(activity);
                if (first == null && picture != null) {
                    first = picture;
                    save(activity, first);
                }
                if (picture != null && !picture.sameAs(last)) {
                    last = picture;
                    lastChange = now;
                }
            }
            if (first != null && answerUser(activity)) {
                lastChange = now;
            }
            if (activity.isFinishing() || now - lastChange > QUIET_MS || now - start > MAX_MS) {
                break;
            }
        }
        if (first != null && !activity.isFinishing()) {
            last = draw(activity);
            if (last != null && !last.sameAs(first)) {
                save(activity, last);
            }
        }
    }

    /** Lets 50 ms pass on the clock and runs what became due on the main thread. */
    private static void step() throws InterruptedException {
        Thread.sleep(50);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Agrees to the statement dialog and allows a permission request, as a user would. */
    private boolean answerUser(Activity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PermissionStatementDialog && dialog.isShowing()) {
                TextView agree = dialog.findViewById(R.id.btn_use);
                System.out.println("    the user presses \"" + agree.getText() + "\"");
                agree.performClick();
                return true;
            }
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        System.out.println("    the user allows " + Arrays.toString(request.requestedPermissions));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /** Draws the screen with the dialogs showing over it; null while it has no size. */
    private static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : dialogsOver(activity)) {
            View window = dialog.getWindow().getDecorView();
            float x = (root.getWidth() - window.getWidth()) / 2f;
            float y = (root.getHeight() - window.getHeight()) / 2f;
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate(x, y);
            window.draw(canvas);
            canvas.translate(-x, -y);
        }
        return bitmap;
    }

    /** Saves the picture as a PNG and prints the activity and its visible texts. */
    private void save(Activity activity, Bitmap picture) throws Exception {
        File png = new File(screens, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : dialogsOver(activity)) {
            texts.add("[" + dialog.getClass().getSimpleName() + "]");
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println(activity.getClass().getName() + "  ->  " + png.getPath());
        System.out.println("    " + String.join(" | ", texts));
    }

    /** The dialogs showing over the activity that have been laid out. */
    private static List<Dialog> dialogsOver(Activity activity) {
        List<Dialog> over = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View window = dialog.getWindow().getDecorView();
            if (dialog.isShowing() && shownOver(dialog, activity) && window.getWidth() > 0 && window.getHeight() > 0) {
                over.add(dialog);
            }
        }
        return over;
    }

    private static boolean shownOver(Dialog dialog, Activity activity) {
        Context context = dialog.getContext();
        while (context != activity && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
