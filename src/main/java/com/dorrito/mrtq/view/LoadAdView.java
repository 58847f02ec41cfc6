/*
 * Layout that inflates an ad container into itself and shows a given ad view there by slot id; the
 * loading and error callbacks it takes on as a BaseView do nothing.
 */
package com.dorrito.mrtq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.mvp.BaseView;

public class LoadAdView extends RelativeLayout implements BaseView {

    private static final String TAG = "GDT_NATIVE";

    private Context mContext;

    private FrameLayout frameLayout;

    private View mInflateRootView;

    public LoadAdView(Context context) {
        this(context, null);
    }

    public LoadAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        //1,填充布局
        initView();
    }

    private void initView(){
        // Inflating with this view as the parent attaches the layout and returns this view, so the
        // container lookup searches the inflated children.
        mInflateRootView = LayoutInflater.from(mContext).inflate(R.layout.ad_load_view, this);
        frameLayout = mInflateRootView.findViewById(R.id.ads_view_fl);
    }

    /**
     * A null ad view is ignored; otherwise the ad for slotId is shown in the inflated container.
     */
    public void initAd(MJAdView adView, String slotId){
        if(adView != null){
            adView.show(slotId,frameLayout);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void onDialogError(String error) {

    }
}
