/*
 * Shows a short toast through the application context instead of an Activity.
 */
package com.dorrito.mrtq.util;

import android.widget.Toast;

public class ToastUitl {

    public static void showShort(String msg) {
        Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
