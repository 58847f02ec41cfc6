/*
 * Checks AppUtils.compareWithNewVersionName, using the Robolectric application as the context
 * whose installed version is compared.
 */
package com.dorrito.mrtq.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Only a version above the installed 1.0.1 counts as an update (the update dialogs rest on this). */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void onlyAHigherVersionIsNewer() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AppUtils.compareWithNewVersionName(context, "1.0.2"));
        assertTrue(AppUtils.compareWithNewVersionName(context, "1.0.10"));
        assertTrue(AppUtils.compareWithNewVersionName(context, "1.1"));
        assertFalse(AppUtils.compareWithNewVersionName(context, "1.0.1"));
        assertFalse(AppUtils.compareWithNewVersionName(context, "1.0.1.0"));
        assertFalse(AppUtils.compareWithNewVersionName(context, "1.0.0"));
        assertFalse(AppUtils.compareWithNewVersionName(context, ""));
    }
}
