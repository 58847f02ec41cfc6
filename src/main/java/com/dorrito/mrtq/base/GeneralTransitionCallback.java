package com.dorrito.mrtq.base;

import android.widget.ImageView;

public interface GeneralTransitionCallback {
    /**
     * Called when a general transition ends, with the image view and the carId and car values
     * passed through.
     */
    void onGeneralTransitionFinished(ImageView view, String carId, String carValue1, String carValue2);
}
