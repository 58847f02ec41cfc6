/*
 * Abstract binding for the general result layout, holding an image, two RecyclerViews, a
 * LinearLayout and a SmartRefreshLayout as final fields. The static inflate builds
 * general_result_fragment and returns its binding. The constructor stores what it is given without
 * checks, so the view types and order come entirely from the subclass lookups.
 */
package com.dorrito.mrtq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrito.mrtq.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding of layout general_result_fragment, in the form the data-binding compiler generates.
 */
public abstract class GeneralResultFragmentBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivHappy;
    /**
     * This RecyclerView and recyclerView are separate instances, each found by its own id.
     */
    @NonNull
    public final RecyclerView nativeRecyclerView;
    /**
     * Typed as LinearLayout, so the view with this id must be a LinearLayout or a subclass of it.
     */
    @NonNull
    public final LinearLayout nsvResult;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    /**
     * Argument order is positional and must match the subclass lookups; swapping the two
     * RecyclerView arguments would compile and silently swap the fields.
     */
    protected GeneralResultFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivHappy, RecyclerView nativeRecyclerView, LinearLayout nsvResult,
            RecyclerView recyclerView, SmartRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivHappy = ivHappy;
        this.nativeRecyclerView = nativeRecyclerView;
        this.nsvResult = nsvResult;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @NonNull
    public static GeneralResultFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // A null root is allowed; then the layout is inflated without parent layout params.
        return ViewDataBinding.<GeneralResultFragmentBinding>inflateInternal(inflater,
                R.layout.general_result_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
