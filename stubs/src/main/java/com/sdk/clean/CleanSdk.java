// Stand-in for the cleaning SDK's entry point (com.sdk.clean.CleanSdk, not served): keeps the
// application context that the other com.sdk.clean classes work with.
package com.sdk.clean;

import android.content.Context;

public class CleanSdk {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
