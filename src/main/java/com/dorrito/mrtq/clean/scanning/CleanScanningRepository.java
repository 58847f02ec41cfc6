/*
 * Keeps one process-wide store for the latest rubbish categories and the scan total, so the data
 * outlives a single screen instance.
 */
package com.dorrito.mrtq.clean.scanning;

import com.sdk.clean.model.RubbishCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 仓库
 */
public class CleanScanningRepository {

    /**
     * Public and read or written directly, with no accessor.
     */
    public long mTotalSize; //扫描结果总大小

    private static CleanScanningRepository sInstance;
    private List<RubbishCategory> mData = new ArrayList<>(5);

    private CleanScanningRepository() {
    }

    public static CleanScanningRepository getInstance() {
        if (sInstance == null) {
            synchronized (CleanScanningRepository.class) {
                if (sInstance == null) {
                    sInstance = new CleanScanningRepository();
                }
            }
        }
        return sInstance;
    }

    public List<RubbishCategory> getData() {
        return mData == null ? new ArrayList<>() : mData;
    }

    /**
     * A null list is ignored and the old data is kept; otherwise the contents are copied into the
     * existing list.
     */
    public void setData(List<RubbishCategory> rubbishCategoryList) {
        if (rubbishCategoryList != null) {
            mData.clear();
            mData.addAll(rubbishCategoryList);
        }
    }
}
