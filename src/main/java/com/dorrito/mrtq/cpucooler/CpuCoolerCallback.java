/*
 * Lets the cooler fragments hand the scan result, then the cooldown result, to their host.
 */
package com.dorrito.mrtq.cpucooler;

import com.dorrito.mrtq.base.GeneralTransitionCallback;

public interface CpuCoolerCallback extends GeneralTransitionCallback {
    void onCpuCoolerScanningFinished(double cpuTemp);
    void onCpuCoolerCoolDownFinished(float coolTemp, String ref);
}
