/*
 * Runs a rubbish scan through the CleanMaster singleton and reports cache sizes in two ways.
 * Per-category progress goes to a HomeListener as a pair of running totals. The final sum goes to
 * a LiveData supplied by the caller and to the static garbageLength field. The callback keeps
 * scanCacheSize and appCacheSize between calls, so one repository should drive only one scan at a
 * time.
 */
package com.dorrito.mrtq.util.scanfile;

import androidx.lifecycle.MutableLiveData;

import com.sdk.clean.CleanMaster;
import com.sdk.clean.model.RubbishCategory;

import java.util.List;

public class HomeRepository {
    public final static String TAG = "HomeRepository";

    private long appCacheSize;
    public static long garbageLength;
    private long scanCacheSize = 0;

    void scanAppCache(MutableLiveData<Long> obsScanAppCacheFinish,HomeListener homeListener) {

        // The scan is keyed by TAG plus this instance's hash code, and onComplete unregisters with
        // the same key.
        CleanMaster.getInstance().scan(TAG + hashCode(), new CleanMaster.ScanCallback() {
            @Override
            public void publishScanPat(String path) {
            }
            @Override
            public void onComplete(List<RubbishCategory> categories) {
                // With no categories the method returns early, so the LiveData, scaleFinish and
                // the unregister call are all skipped.
                if (categories == null || categories.isEmpty()) {
                    return;
                }
                appCacheSize = 0;
                scanCacheSize = 0;
                for (int i = 0; i < categories.size(); i++) {
                    appCacheSize += categories.get(i).getCacheSize();
                    // scaleFinish fires once, on the last index, after that category's size has
                    // been added.
                    if(i == categories.size() -1 ){
                       homeListener.scaleFinish();
                    }
                }
                garbageLength = appCacheSize;
                // setValue must be called on the main thread.
                obsScanAppCacheFinish.setValue(appCacheSize);
                CleanMaster.getInstance().unregisterListener(TAG + HomeRepository.this.hashCode());
            }

            @Override
            public void publishSize(long size) {
            }

            @Override
            public void onNext(RubbishCategory rubbishCategory) {
                scanCacheSize += rubbishCategory.getCacheSize();
                if(rubbishCategory.getCacheSize() > 0){
                    // The reported pair is the total before and after this category. For sizes 100
                    // then 50 the calls are (0,100) and then (100,150). A category of size 0
                    // triggers no call.
                    if(rubbishCategory.getCacheSize() == scanCacheSize){
                        homeListener.getAppCacheSize(0,scanCacheSize);
                    }else {
                        homeListener.getAppCacheSize(scanCacheSize - rubbishCategory.getCacheSize(),scanCacheSize);
                    }
                }
            }
        });
    }

    public long getAppCacheSize() {
        return appCacheSize;
    }
}
