// Stand-in for the cleaning SDK's junk category (com.sdk.clean.model.RubbishCategory, not served).
// typeName is one of app_cache, redisual, ad, apk, big_file, memory_cache; checkState follows the
// list's convention 0 = all checked, 1 = some, 2 = none.
package com.sdk.clean.model;

import java.util.ArrayList;
import java.util.List;

public class RubbishCategory {
    private final String mTypeName;
    private long mCacheSize;
    private int mCheckState;
    private List<RubbishBean> mRubbishBeanList = new ArrayList<>();
    private boolean mScanned;

    public RubbishCategory(String typeName) {
        mTypeName = typeName;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public long getCacheSize() {
        return mCacheSize;
    }

    public void setCacheSize(long cacheSize) {
        mCacheSize = cacheSize;
    }

    public int getCheckState() {
        return mCheckState;
    }

    public void setCheckState(int checkState) {
        mCheckState = checkState;
    }

    public List<RubbishBean> getRubbishBeanList() {
        return mRubbishBeanList;
    }

    public void setRubbishBeanList(List<RubbishBean> rubbishBeanList) {
        mRubbishBeanList = rubbishBeanList;
    }

    public boolean isScanned() {
        return mScanned;
    }

    public void setScanned(boolean scanned) {
        mScanned = scanned;
    }
}
