package com.dorrito.mrtq.toastlib;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 底部提示
 */
public class ToastLib {

    public static void showShortBottomToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongBottomToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 200);
        toast.show();
    }
}
