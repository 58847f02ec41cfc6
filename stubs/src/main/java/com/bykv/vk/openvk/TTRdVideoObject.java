/*
 * Stand-in for the Pangle (TT) ad SDK under its renamed package com.bykv.vk.openvk.*: only the members the
 * MJ ad SDK's adapters call. Plain stand-in: there are no ads here, every load answers "no ad" through
 * the listener's onError on the main thread.
 */
package com.bykv.vk.openvk;

import android.app.Activity;

public interface TTRdVideoObject extends TTNtObject {
    void showRdVideoVr(Activity activity);

    void setRdVrInteractionListener(RdVrInteractionListener listener);

    interface RdVrInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onVideoError();

        void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String message);

        void onSkippedVideo();
    }
}
