package com.dorrito.mrtq.base;

import android.widget.ImageView;

public interface GeneralTransitionCallback {
    /**
     * Called when a general transition ends, with the tick image view, the two description lines
     * and the ref passed through.
     */
    void onGeneralTransitionFinished(ImageView bigImageView, String description, String description2, String ref);
}
