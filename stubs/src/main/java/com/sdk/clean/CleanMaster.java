// Stand-in for the cleaning SDK's junk cleaner (com.sdk.clean.CleanMaster, not served): runs the
// RubbishScanner on a worker thread for every registered listener (onNext and onComplete on the
// main thread, path and size updates on the worker), keeps the last result and the selection, and
// deletes the files of the checked items (running apps of the memory cache are stopped).
package com.sdk.clean;

import android.os.Handler;
import android.os.Looper;

import com.sdk.clean.model.RubbishBean;
import com.sdk.clean.model.RubbishCategory;
import com.sdk.clean.utils.PackageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CleanMaster {
    private static final CleanMaster sInstance = new CleanMaster();

    private final Executor mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "CleanMaster");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, ScanCallback> mListeners = new LinkedHashMap<>();
    private boolean mScanning;
    private volatile List<RubbishCategory> mRubbishCategoryList;
    private volatile long mSelectedSize;

    public interface ScanCallback {
        void onNext(RubbishCategory category);

        void onComplete(List<RubbishCategory> categories);

        void publishSize(long size);

        void publishScanPat(String path);
    }

    /**
     * 转发给所有监听者；类别结果切到主线程
     */
    private final ScanCallback mDispatcher = new ScanCallback() {
        @Override
        public void onNext(RubbishCategory category) {
            mMainHandler.post(() -> {
                for (ScanCallback callback : listeners()) {
                    callback.onNext(category);
                }
            });
        }

        @Override
        public void onComplete(List<RubbishCategory> categories) {
            mMainHandler.post(() -> {
                mRubbishCategoryList = categories;
                synchronized (mListeners) {
                    mScanning = false;
                }
                for (ScanCallback callback : listeners()) {
                    callback.onComplete(new ArrayList<>(categories));
                }
            });
        }

        @Override
        public void publishSize(long size) {
            for (ScanCallback callback : listeners()) {
                callback.publishSize(size);
            }
        }

        @Override
        public void publishScanPat(String path) {
            for (ScanCallback callback : listeners()) {
                callback.publishScanPat(path);
            }
        }
    };

    public static CleanMaster getInstance() {
        return sInstance;
    }

    /**
     * 正在扫描时只加入监听，由当前扫描一并通知
     */
    public void scan(String key, ScanCallback callback) {
        synchronized (mListeners) {
            mListeners.put(key, callback);
            if (mScanning) {
                return;
            }
            mScanning = true;
        }
        mExecutor.execute(() -> mDispatcher.onComplete(new RubbishScanner(CleanSdk.getContext(), mDispatcher).scan()));
    }

    public void unregisterListener(String key) {
        synchronized (mListeners) {
            mListeners.remove(key);
        }
    }

    private List<ScanCallback> listeners() {
        synchronized (mListeners) {
            return new ArrayList<>(mListeners.values());
        }
    }

    public List<RubbishCategory> getRubbishCategorylist() {
        return mRubbishCategoryList;
    }

    public void setRubbishCategoryList(List<RubbishCategory> list) {
        mRubbishCategoryList = list;
    }

    public long getSelectedSize() {
        return mSelectedSize;
    }

    public void setSelectedSize(long selectedSize) {
        mSelectedSize = selectedSize;
    }

    /**
     * 在工作线程删除选中项的文件，完成后在主线程回调 onDone（可为 null）；清理后不再保留扫描结果
     */
    public void clear(Runnable onDone) {
        List<RubbishCategory> list = mRubbishCategoryList;
        mRubbishCategoryList = new ArrayList<>();
        mExecutor.execute(() -> {
            if (list != null) {
                for (RubbishCategory category : list) {
                    for (RubbishBean bean : category.getRubbishBeanList()) {
                        if (!bean.isChecked()) {
                            continue;
                        }
                        if ("memory_cache".equals(category.getTypeName())) {
                            PackageUtil.killPackage(bean.getPackageName());
                        }
                        for (File file : bean.getFileList()) {
                            file.delete();
                        }
                    }
                }
            }
            if (onDone != null) {
                mMainHandler.post(onDone);
            }
        });
    }
}
