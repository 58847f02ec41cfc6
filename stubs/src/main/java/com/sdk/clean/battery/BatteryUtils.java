// Stand-in for the cleaning SDK's battery helper (com.sdk.clean.battery.BatteryUtils, not served):
// the sticky ACTION_BATTERY_CHANGED intent (level, scale, voltage, temperature, health extras).
package com.sdk.clean.battery;

import android.content.Intent;
import android.content.IntentFilter;

import com.sdk.clean.CleanSdk;

public class BatteryUtils {

    /**
     * 没有电池广播时返回不带数据的 intent
     */
    public static Intent getBatteryStatusIntent() {
        Intent intent = CleanSdk.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return intent != null ? intent : new Intent(Intent.ACTION_BATTERY_CHANGED);
    }
}
