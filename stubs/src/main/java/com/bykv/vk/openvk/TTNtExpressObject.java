/*
 * Stand-in for the Pangle (TT) ad SDK under its renamed package com.bykv.vk.openvk.*: only the members the
 * MJ ad SDK's adapters call. Plain stand-in: there are no ads here, every load answers "no ad" through
 * the listener's onError on the main thread.
 */
package com.bykv.vk.openvk;

import android.app.Activity;
import android.view.View;

public interface TTNtExpressObject extends TTNtObject {
    void render();

    void destroy();

    void setSlideIntervalTime(int interval);

    View getExpressNtView();

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void showInteractionExpress(Activity activity);

    void setExpressInteractionListener(ExpressNtInteractionListener listener);

    interface ExpressNtInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface NtInteractionListener extends ExpressNtInteractionListener {
        void onDismiss();
    }
}
