/*
 * Fills the emulated external storage with one file per junk kind and runs CleanMaster.scan until
 * onComplete hands back the categories. It checks the sizes, the apk type and the default check
 * states. It then gives the list back with setRubbishCategoryList and runs clear. Both phases
 * finish asynchronously, so until() polls while pumping the main looper.
 */
package com.sdk.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.sdk.clean.model.RubbishBean;
import com.sdk.clean.model.RubbishCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CleanMasterTest {

    @Test
    public void scansJunkByCategoryAndClearDeletesOnlyCheckedFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CleanSdk.init(app);
        File root = Environment.getExternalStorageDirectory();
        // The sizes differ so each category total identifies its file: 1000 for app cache, 500 for
        // the obb, 2000 for the apk, plus a 60 MiB video.
        File cache = write(new File(root, "Android/data/" + app.getPackageName() + "/cache/img/a.tmp"), 1000);
        File residual = write(new File(root, "Android/obb/com.gone.app/main.obb"), 500);
        File apk = write(new File(root, "Download/old.apk"), 2000);
        File big = new File(root, "Movies/film.mp4");
        big.getParentFile().mkdirs();
        // setLength makes a 60 MiB (62,914,560 bytes) file without writing its contents, and the
        // scan lists it as a big file.
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(60L << 20);
        }

        AtomicReference<List<RubbishCategory>> result = new AtomicReference<>();
        AtomicLong published = new AtomicLong();
        CleanMaster.getInstance().scan("test", new CleanMaster.ScanCallback() {
            @Override
            public void onNext(RubbishCategory category) {
                // onNext must arrive on the main thread.
                assertTrue(Looper.getMainLooper().isCurrentThread());
            }

            @Override
            public void onComplete(List<RubbishCategory> categories) {
                result.set(categories);
            }

            @Override
            public void publishSize(long size) {
                // publishSize may be called many times, and the sum must come to 1000 + 500 + 2000
                // = 3500 plus the video's 60 MiB.
                published.addAndGet(size);
            }

            @Override
            public void publishScanPat(String path) {
            }
        });
        until(() -> result.get() != null);
        // The "test" key is unregistered so later scans no longer reach this listener.
        CleanMaster.getInstance().unregisterListener("test");

        Map<String, RubbishCategory> byType = new HashMap<>();
        for (RubbishCategory category : result.get()) {
            byType.put(category.getTypeName(), category);
        }
        assertEquals(1000, byType.get("app_cache").getCacheSize());
        assertEquals(500, byType.get("redisual").getCacheSize());
        assertEquals(2000, byType.get("apk").getCacheSize());
        assertEquals(60L << 20, byType.get("big_file").getCacheSize());
        assertEquals(4, byType.size());
        assertEquals(3500 + (60L << 20), published.get());
        RubbishBean apkBean = byType.get("apk").getRubbishBeanList().get(0);
        // The file is 2000 zero bytes, so it is typed APK_DAMAGED, and it is checked by default.
        assertEquals(RubbishBean.APK_DAMAGED, apkBean.getType());
        assertTrue(apkBean.isChecked());
        assertFalse(byType.get("big_file").getRubbishBeanList().get(0).isChecked());
        // The big file starts unchecked, and its category reports check state 2.
        assertEquals(2, byType.get("big_file").getCheckState());

        // clear works on the list set here, so it must be set before clear is called.
        CleanMaster.getInstance().setRubbishCategoryList(result.get());
        AtomicBoolean done = new AtomicBoolean();
        CleanMaster.getInstance().clear(() -> done.set(true));
        until(done::get);
        // Only checked entries are deleted: the three checked files are gone, the unchecked video
        // stays, and the stored list is emptied afterwards.
        assertFalse(cache.exists());
        assertFalse(residual.exists());
        assertFalse(apk.exists());
        assertTrue(big.exists());
        assertTrue(CleanMaster.getInstance().getRubbishCategorylist().isEmpty());
    }

    private static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Sleeps 10 ms, then pumps the main looper so callbacks posted there run; fails after 10
     * seconds.
     */
    private static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
