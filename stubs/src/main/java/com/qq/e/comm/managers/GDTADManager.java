/*
 * Stand-in for the Tencent GDT (Youlianghui) ad SDK, com.qq.e.*: only the members the MJ ad SDK's adapters
 * call. Plain stand-in: there are no ads here, every load answers "no ad" through the SDK's own
 * error callback on the main thread.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        return true;
    }
}
