/*
 * Holds final references to seven views of the boost loading layout, plus a bindable
 * BoostLoadingViewModel slot. The protected constructor stores the views once. The view model goes
 * in later through the abstract setter that the concrete subclass implements. The static inflate
 * creates the layout with its binding.
 */
package com.dorrito.mrtq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrito.mrtq.R;
import com.dorrito.mrtq.boost.loading.BoostLoadingViewModel;

/**
 * Binding of layout boost_loading_fragment, in the form the data-binding compiler generates.
 */
public abstract class BoostLoadingFragmentBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout clHeader;
    @NonNull
    public final ImageView ivBoost;
    @NonNull
    public final ImageView ivCheckboxTotal;
    @NonNull
    public final LinearLayout llRunningApps;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvPathSelectedSize;
    @NonNull
    public final TextView tvTotalSizePercent;

    /**
     * Protected so the subclass's setter can store the model; it is null until set.
     */
    @Bindable
    protected BoostLoadingViewModel mBoostLoadingViewModel;

    protected BoostLoadingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout clHeader, ImageView ivBoost, ImageView ivCheckboxTotal, LinearLayout llRunningApps, RecyclerView recyclerView, TextView tvPathSelectedSize, TextView tvTotalSizePercent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clHeader = clHeader;
        this.ivBoost = ivBoost;
        this.ivCheckboxTotal = ivCheckboxTotal;
        this.llRunningApps = llRunningApps;
        this.recyclerView = recyclerView;
        this.tvPathSelectedSize = tvPathSelectedSize;
        this.tvTotalSizePercent = tvTotalSizePercent;
    }

    /**
     * Accepts null; how the layout reacts to it is up to the implementing subclass.
     */
    public abstract void setBoostLoadingViewModel(@Nullable BoostLoadingViewModel boostLoadingViewModel);

    /**
     * Inflates boost_loading_fragment with DataBindingUtil's default component; with attachToRoot
     * true the new view is added to root.
     */
    @NonNull
    public static BoostLoadingFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return ViewDataBinding.<BoostLoadingFragmentBinding>inflateInternal(inflater, R.layout.boost_loading_fragment, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
