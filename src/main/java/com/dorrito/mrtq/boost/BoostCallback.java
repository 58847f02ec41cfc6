package com.dorrito.mrtq.boost;

import com.dorrito.mrtq.base.GeneralTransitionCallback;

/**
 * Steps the host activity through loading, then progress, then the result transition.
 */
public interface BoostCallback extends GeneralTransitionCallback {

    void onBoostLoadingFinished();

    /**
     * finishPage may carry a finish-page name; ref is passed on to the transition page.
     */
    void onBoostProgressFinished(String finishPage, String ref);
}
