/*
 * Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api.*: only the members the MJ ad SDK's adapters call.
 * Plain stand-in: there are no ads here, every load answers "no ad" through the listener's onError on
 * the main thread.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public interface KsDrawAd {
    void setAdInteractionListener(AdInteractionListener listener);

    View getDrawView(Context context);

    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError();

        void onVideoPlayPause();

        void onVideoPlayResume();
    }
}
