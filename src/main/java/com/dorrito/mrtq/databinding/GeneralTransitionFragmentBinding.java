/*
 * Abstract binding for the general transition layout, holding a tick container, a
 * LottieAnimationView, a tick image and two text views as final fields. Callers build it through
 * the static inflate for general_transition_fragment. The constructor only stores the views, and
 * all animation or text changes are made on these fields by other code.
 */
package com.dorrito.mrtq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.dorrito.mrtq.R;

/**
 * Binding of layout general_transition_fragment, in the form the data-binding compiler generates.
 */
public abstract class GeneralTransitionFragmentBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout flTickContainer;
    /**
     * A Lottie animation view; its playback is driven through this reference, not through binding
     * expressions.
     */
    @NonNull
    public final LottieAnimationView generalTransitionAnim;
    @NonNull
    public final ImageView ivGeneralTransitionTick1;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvDesc2;

    /**
     * The five views are assigned in parameter order, which must match the subclass lookups.
     */
    protected GeneralTransitionFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout flTickContainer, LottieAnimationView generalTransitionAnim,
            ImageView ivGeneralTransitionTick1, TextView tvDesc, TextView tvDesc2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flTickContainer = flTickContainer;
        this.generalTransitionAnim = generalTransitionAnim;
        this.ivGeneralTransitionTick1 = ivGeneralTransitionTick1;
        this.tvDesc = tvDesc;
        this.tvDesc2 = tvDesc2;
    }

    @NonNull
    public static GeneralTransitionFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the caller must add the returned root to a parent itself.
        return ViewDataBinding.<GeneralTransitionFragmentBinding>inflateInternal(inflater,
                R.layout.general_transition_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
