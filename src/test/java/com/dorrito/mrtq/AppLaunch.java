package com.dorrito.mrtq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start example (README "Start"), doing only the host's part: it starts the stand-in server,
 * sets the clock to now and launches the manifest's launcher activity as a phone's launcher would
 * (with the extra com.dorrito.mrtq.from when -Dfrom=SOURCE is given). Like the system it then
 * starts each activity the app asks for, and like a user it agrees to the first-run statement and
 * allows the permissions asked for. Each screen reached is saved as a PNG under screens/ of the
 * build directory and printed with its activity and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLaunch {
    /** A screen counts as settled after this long without a new activity or dialog. */
    private static final long QUIET_MS = 3000;
    private static final long MAX_MS = 15000;

    private final Application app = RuntimeEnvironment.getApplication();
    private final File screens = new File(System.getProperty("mrtq.build", "target"), "screens");
    private final ArrayDeque<Intent> toStart = new ArrayDeque<>();
    private int shots;
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void launch() throws Exception {
        System.out.println("DBG test start at " + System.currentTimeMillis());
        StubServer server = StubServer.startAndPointApp();
        try {
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            screens.mkdirs();
            // the phone knows where it is (central Beijing), as a phone with location on does
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLongitude(116.397);
            here.setLatitude(39.909);
            here.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(here);
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            String from = System.getProperty("from", "");
            if (!from.isEmpty()) {
                launcher.putExtra("com.dorrito.mrtq.from", from);
            }
            toStart.add(launcher);
            ActivityController<? extends Activity> previous = null;
            while (!toStart.isEmpty()) {
                Intent intent = toStart.poll();
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
                if (previous != null && !previous.get().isDestroyed()) {
                    previous.pause();
                }
                System.out.println("DBG setup " + type + " at " + System.currentTimeMillis());
                controller.setup();
                System.out.println("DBG setup done at " + System.currentTimeMillis());
                if (previous != null && !previous.get().isDestroyed()) {
                    previous.stop();
                    if (previous.get().isFinishing()) {
                        previous.destroy();
                    }
                }
                run(controller.get());
                previous = controller;
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the app run on one screen until it closes it or the screen settles. */
    private void run(Activity activity) throws Exception {
        save(activity);
        long start = System.currentTimeMillis();
        long lastEvent = start;
        while (true) {
            if (answerUser(activity)) {
                lastEvent = System.currentTimeMillis();
            }
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; lastEvent = System.currentTimeMillis()) {
                if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                    toStart.add(started);
                }
            }
            if (activity.isFinishing() || System.currentTimeMillis() - lastEvent > QUIET_MS
                    || System.currentTimeMillis() - start > MAX_MS) {
                break;
            }
            Thread.sleep(50);
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("DBG end run finishing=" + activity.isFinishing() + " queue=" + toStart + " t=" + (System.currentTimeMillis() - start));
        if (!activity.isFinishing()) {
            save(activity);
        }
    }

    /** Agrees to the statement dialog and allows a permission request, as a user would. */
    private boolean answerUser(Activity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PermissionStatementDialog && dialog.isShowing()) {
                View agree = dialog.findViewById(R.id.btn_use);
                System.out.println("    user presses \"" + ((TextView) agree).getText() + "\"");
                agree.performClick();
                return true;
            }
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            System.out.println("    user allows " + Arrays.toString(request.requestedPermissions));
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            return true;
        }
        return false;
    }

    /** Saves the screen (with a dialog showing over it) as a PNG and prints its visible texts. */
    private void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && shownOver(dialog, activity)) {
                View window = dialog.getWindow().getDecorView();
                canvas.drawARGB(0x80, 0, 0, 0);
                float x = (root.getWidth() - window.getWidth()) / 2f;
                float y = (root.getHeight() - window.getHeight()) / 2f;
                canvas.translate(x, y);
                window.draw(canvas);
                canvas.translate(-x, -y);
                texts.add("[" + dialog.getClass().getSimpleName() + "]");
                collectTexts(window, texts);
            }
        }
        File png = new File(screens, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getName() + "  ->  " + png.getPath());
        System.out.println("    " + String.join(" | ", texts));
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
