/*
 * Stand-in for the Pangle (TT) ad SDK under its renamed package com.bykv.vk.openvk.*: only the members the
 * MJ ad SDK's adapters call. Plain stand-in: there are no ads here, every load answers "no ad" through
 * the listener's onError on the main thread.
 */
package com.bykv.vk.openvk;

import android.app.Activity;

public interface TTFullVideoObject extends TTNtObject {
    void showFullVideoVs(Activity activity, TTVfConstant.RitScenes scenes, String customScene);

    void setFullScreenVideoAdInteractionListener(FullVideoVsInteractionListener listener);

    interface FullVideoVsInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
