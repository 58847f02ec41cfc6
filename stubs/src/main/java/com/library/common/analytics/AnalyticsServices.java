/*
 * Stand-in for the house utility library com.library.common (not served): the reporters by name.
 * Here every name gets a reporter that writes the error with its stack trace to logcat under the
 * reporter's name (the real one forwards to that analytics service).
 */
package com.library.common.analytics;

import android.util.Log;

public final class AnalyticsServices {
    private AnalyticsServices() {
    }

    public static IReport getReporter(String name) {
        return th -> Log.e(name, "reported error", th);
    }
}
