/*
 * Two steps of the battery saver flow, each reporting the ref source string onward.
 */
package com.dorrito.mrtq.battery;

import com.dorrito.mrtq.base.GeneralTransitionCallback;

public interface BatterySaverCallback extends GeneralTransitionCallback {
    void onBatterySaverScanningFinished(String ref);

    void onBatterySaverProgressFinished(String ref);
}
