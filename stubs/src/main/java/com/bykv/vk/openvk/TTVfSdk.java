/*
 * Stand-in for the Pangle (TT) ad SDK under its renamed package com.bykv.vk.openvk.*: only the members the
 * MJ ad SDK's adapters call. Plain stand-in: there are no ads here, every load answers "no ad" through
 * the listener's onError on the main thread.
 */
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfSdk {
    private static final TTVfManager MANAGER = new TTVfManager();

    public static void init(Context context, TTVfConfig config) {
    }

    public static TTVfManager getVfManager() {
        return MANAGER;
    }
}
