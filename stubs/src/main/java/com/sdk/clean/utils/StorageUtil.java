// Stand-in for the cleaning SDK's storage helper (com.sdk.clean.utils.StorageUtil, not served):
// total and free bytes of external storage through StatFs, null when it is not mounted.
package com.sdk.clean.utils;

import android.os.Environment;
import android.os.StatFs;

import com.sdk.clean.model.SDCardInfo;

public class StorageUtil {

    public static SDCardInfo getSDCardInfo() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        SDCardInfo info = new SDCardInfo();
        info.total = statFs.getTotalBytes();
        info.free = statFs.getAvailableBytes();
        return info;
    }
}
