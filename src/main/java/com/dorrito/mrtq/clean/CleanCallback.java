/*
 * Stage callbacks implemented by CleanActivity to move from scanning to progress to the result
 * screen.
 */
package com.dorrito.mrtq.clean;

import com.dorrito.mrtq.base.GeneralTransitionCallback;

public interface CleanCallback extends GeneralTransitionCallback {

    void onCleanScanningFinished();

    void onCleanProgressFinished();

}
