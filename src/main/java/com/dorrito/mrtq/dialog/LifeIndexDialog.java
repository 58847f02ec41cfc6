/*
 * Displays an image, a title, a subtitle and a description passed to the constructor in a
 * non-cancelable dialog, plus a banner ad loaded into a container in its layout. onCreate finds
 * the views and sets up the close behaviour. show() then fills in the content and requests the ad,
 * so every show refreshes both. Tapping close dismisses the dialog and then notifies the callback,
 * if one was set.
 */
package com.dorrito.mrtq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.constant.AdPosId;

import java.util.List;

public class LifeIndexDialog extends Dialog {

    private Context mContext;
    private ImageView iv_top;
    private TextView tv_title;
    private TextView tv_title2;
    private TextView tv_desc;
    private TextView tv_close;

    private final int imageResId;
    private final String title;
    private final String subtitle;
    private final String description;
    /**
     * This callback is optional. It is set through the chainable setCanceledCallback and is only
     * invoked by the close button.
     */
    private OnPermissionCallBack callBack;

    public LifeIndexDialog(Context context, int imageResId, String title, String subtitle, String description) {
        super(context, R.style.custom_dialog);
        this.mContext = context;
        this.imageResId = imageResId;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
    }

    public LifeIndexDialog setCanceledCallback(OnPermissionCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_life_index);

        iv_top = findViewById(R.id.iv_top);
        tv_title = findViewById(R.id.tv_title);
        tv_title2 = findViewById(R.id.tv_title2);
        tv_desc = findViewById(R.id.tv_desc);
        tv_close = findViewById(R.id.tv_close);
        // Both of these calls must run in onCreate, because the views exist only after
        // setContentView.
        setDialogProperty();
        initView();
    }

    @Override
    public void show() {
        // The first call to super.show() triggers onCreate, so the views are already bound when
        // the fields below are written.
        super.show();
        // A null or empty string leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            tv_title2.setText(subtitle);
        }
        if (!TextUtils.isEmpty(description)) {
            tv_desc.setText(description);
        }
        // Unlike the text fields, the image is applied unconditionally.
        iv_top.setImageResource(imageResId);
        // A new ad request is made on every show, not just the first.
        showAd();
    }

    private void initView() {

        tv_close.setOnClickListener(v -> {
            dismiss();
            // The dialog is dismissed first, so the callback runs after it has started closing.
            if (callBack != null) {
                callBack.onConfirmed();
            }
        });
    }

    private void setDialogProperty() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the search key is consumed. Other keys get default handling, and back
                // cannot close the dialog because it is not cancelable.
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
    }

    private void showAd() {

        final ViewGroup viewGroup = findViewById(R.id.life_index_dialog_ad_container);

        App.showAd(new MJAdConfig.Builder().activity(getContext()).posId(AdPosId.LIFE_INDEX_BANNER), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> mjAdViews) {
                // Only the first returned ad view is used. The container is cleared first so that
                // repeated shows don't stack ads. A null or empty list leaves the container
                // unchanged.
                if (null != mjAdViews && mjAdViews.size() > 0) {
                    viewGroup.removeAllViews();
                    mjAdViews.get(0).show("LifeIndexDialog", viewGroup);
                }
            }
        });
    }

    public interface OnPermissionCallBack {
        void onConfirmed();
    }

}
