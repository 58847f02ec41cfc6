/*
 * Abstract binding for the splash activity layout, holding six views as final fields, among them a
 * Lottie animation view and a skip text. The constructor stores them once in parameter order.
 * These fields carry no nullness annotations.
 */
package com.dorrito.mrtq.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Binding of layout splash_activity (written by hand in the form the data-binding compiler gives).
 */
public abstract class SplashActivityBinding extends ViewDataBinding {
    /**
     * Set once by the constructor; the binding never reassigns or updates this view.
     */
    public final FrameLayout adLayout;
    public final LinearLayout bottomlayout;
    public final LinearLayout clNormal;
    public final TextView skipView;
    public final LottieAnimationView splashLottieAnim;
    public final FrameLayout toplayout;

    /**
     * Six views are passed positionally, so their order must match the subclass lookups exactly.
     */
    protected SplashActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout adLayout, LinearLayout bottomlayout, LinearLayout clNormal, TextView skipView, LottieAnimationView splashLottieAnim, FrameLayout toplayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adLayout = adLayout;
        this.bottomlayout = bottomlayout;
        this.clNormal = clNormal;
        this.skipView = skipView;
        this.splashLottieAnim = splashLottieAnim;
        this.toplayout = toplayout;
    }
}
