/*
 * Stand-in for the keep-alive SDK com.keep (not served). init records the Application and the log
 * switch; with the screen monitor on, it logs each screen on/off (the real SDK also
 * runs its keep-alive tricks there, which are not rebuilt).
 */
package com.keep.other;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.keep.basecommon.utils.BaseCommonUtil;
import com.keep.basecommon.utils.KeepLog;

public final class LiveProcessManager {
    private static final LiveProcessManager INSTANCE = new LiveProcessManager();

    private LiveProcessManager() {
    }

    public static LiveProcessManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppKConfig config, LiveInterface liveInterface) {
        BaseCommonUtil.init((Application) context);
        KeepLog.setEnabled(config.logEnable);
        if (config.openScreenMonitor) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    KeepLog.e("screen: " + intent.getAction());
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
    }
}
