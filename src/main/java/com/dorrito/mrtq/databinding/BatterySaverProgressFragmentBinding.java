/*
 * Holds the progress view and the hint text of the battery saver progress layout, and offers a
 * static inflate that creates the layout together with its binding. The protected constructor sets
 * both fields once.
 */
package com.dorrito.mrtq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrito.mrtq.R;
import com.dorrito.mrtq.view.BatterySaverProgressView;

/**
 * Binding of layout battery_saver_progress_fragment, in the form the data-binding compiler generates.
 */
public abstract class BatterySaverProgressFragmentBinding extends ViewDataBinding {
    @NonNull
    public final BatterySaverProgressView batterySaverProgressView;
    @NonNull
    public final TextView tvBatteryHint;

    protected BatterySaverProgressFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            BatterySaverProgressView batterySaverProgressView, TextView tvBatteryHint) {
        super(_bindingComponent, _root, _localFieldCount);
        this.batterySaverProgressView = batterySaverProgressView;
        this.tvBatteryHint = tvBatteryHint;
    }

    /**
     * Inflates battery_saver_progress_fragment through ViewDataBinding with DataBindingUtil's
     * default component. With attachToRoot true the view is added to root; with false, root only
     * supplies layout params.
     */
    @NonNull
    public static BatterySaverProgressFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return ViewDataBinding.<BatterySaverProgressFragmentBinding>inflateInternal(inflater, R.layout.battery_saver_progress_fragment, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
