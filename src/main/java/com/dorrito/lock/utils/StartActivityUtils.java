package com.dorrito.lock.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 从外部弹窗打开 App
 */
public class StartActivityUtils {

    /**
     * 通过 mrtq://open/&lt;source&gt; 打开启动页，启动页按 source 跳到对应功能
     */
    public static void startSplash(Context context, String source) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mrtq://open/" + source));
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
