/*
 * Abstract binding for the junk clean progress layout, holding a RubbishCleanProgressView and two
 * text views as final fields. The static inflate builds clean_progress_fragment and returns its
 * binding. The constructor only stores the views it receives, so a null from a missing id carries
 * straight into the field.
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
import com.dorrito.mrtq.view.RubbishCleanProgressView;

/**
 * Binding of layout clean_progress_fragment, in the form the data-binding compiler generates.
 */
public abstract class CleanProgressFragmentBinding extends ViewDataBinding {
    @NonNull
    public final RubbishCleanProgressView rubbishCleanProgressView;
    @NonNull
    public final TextView tvJunkCleaned;
    @NonNull
    public final TextView tvTips;

    /**
     * Argument order must match the field order, because the subclass passes the three lookups
     * positionally.
     */
    protected CleanProgressFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RubbishCleanProgressView rubbishCleanProgressView, TextView tvJunkCleaned, TextView tvTips) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rubbishCleanProgressView = rubbishCleanProgressView;
        this.tvJunkCleaned = tvJunkCleaned;
        this.tvTips = tvTips;
    }

    @NonNull
    public static CleanProgressFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The inflated layout is attached to root only when attachToRoot is true; a non-null root
        // still supplies layout params either way.
        return ViewDataBinding.<CleanProgressFragmentBinding>inflateInternal(inflater, R.layout.clean_progress_fragment, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
