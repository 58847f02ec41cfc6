/*
 * Exposes the application context as an Application and opens a mail composer for feedback.
 */
package com.dorrito.mrtq.util;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dorrito.mrtq.App;

public class Utils {

    /**
     * 应用上下文（App.onCreate 之后可用）
     */
    public static Application getApp() {
        // Throws ClassCastException if App.getContext returns anything other than the Application
        // object.
        return (Application) App.getContext();
    }

    /**
     * 打开邮件客户端给 email 写反馈
     */
    public static void sendFeedbackEmail(Activity activity, String email) {
        // ACTION_SENDTO with a mailto URI limits the handlers to mail apps. If none exists, a
        // toast is shown and no exception escapes.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUitl.showShort("未找到邮件应用");
        }
    }
}
