/*
 * Stand-in for the house utility library com.library.common (not served): ScreenUtils.
 */
package com.library.common.app;

import android.content.res.Resources;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
