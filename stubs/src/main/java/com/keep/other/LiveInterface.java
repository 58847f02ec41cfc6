/*
 * Stand-in for the keep-alive SDK com.keep (not served): what the app tells the SDK.
 */
package com.keep.other;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public interface LiveInterface {
    NotificationCompat.Builder getIntentNotificationBuilder(Context context);

    String mainProcessName();

    void moveHomeBack();
}
