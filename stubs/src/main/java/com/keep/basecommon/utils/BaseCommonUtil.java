/*
 * Stand-in for the keep-alive SDK com.keep (not served): the Application the SDK was started with.
 */
package com.keep.basecommon.utils;

import android.app.Application;

public final class BaseCommonUtil {
    private static Application app;

    private BaseCommonUtil() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }
}
