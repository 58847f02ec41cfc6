/*
 * Abstract binding for the boost progress layout, with an app icon, a circle image and an app-name
 * text as final fields that the constructor sets once. Callers create it through the static
 * inflate, which builds boost_progress_fragment and returns the binding made for it, with the view
 * fields already filled.
 */
package com.dorrito.mrtq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrito.mrtq.R;

/**
 * Binding of layout boost_progress_fragment, in the form the data-binding compiler generates.
 */
public abstract class BoostProgressFragmentBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivAppIcon;
    @NonNull
    public final ImageView ivBoostCircle;
    @NonNull
    public final TextView tvBoostApp;

    /**
     * _localFieldCount tells the base class how many observable fields it must watch; the concrete
     * subclass passes 0.
     */
    protected BoostProgressFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivAppIcon, ImageView ivBoostCircle, TextView tvBoostApp) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivAppIcon = ivAppIcon;
        this.ivBoostCircle = ivBoostCircle;
        this.tvBoostApp = tvBoostApp;
    }

    @NonNull
    public static BoostProgressFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With attachToRoot true the new views are added to root. A non-null root also supplies
        // layout params. The component is whatever was set as the DataBindingUtil default.
        return ViewDataBinding.<BoostProgressFragmentBinding>inflateInternal(inflater, R.layout.boost_progress_fragment, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
