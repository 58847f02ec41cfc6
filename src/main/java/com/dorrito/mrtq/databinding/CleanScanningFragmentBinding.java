/*
 * Abstract binding for the scanning step of junk cleaning. It holds six view fields plus one
 * bindable view-model slot. The static inflate builds clean_scanning_fragment. Setting the model
 * is left to the subclass through the abstract setViewmodel, which setVariable in the subclass
 * also reaches by BR id.
 */
package com.dorrito.mrtq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorrito.mrtq.R;
import com.dorrito.mrtq.clean.scanning.CleanScanningViewModel;

/**
 * Binding of layout clean_scanning_fragment, in the form the data-binding compiler generates.
 */
public abstract class CleanScanningFragmentBinding extends ViewDataBinding {
    @NonNull
    public final Button btnOneKeyClean;
    @NonNull
    public final LinearLayout clHeader;
    @NonNull
    public final ExpandableListView expandablelistview;
    @NonNull
    public final LinearLayout llBtnClean;
    @NonNull
    public final ProgressBar pb;
    @NonNull
    public final TextView tvTotalSize;

    @Bindable
    protected CleanScanningViewModel mViewmodel;

    /**
     * Six views arrive positionally from the subclass and are stored unchecked, in the same order
     * as the fields.
     */
    protected CleanScanningFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button btnOneKeyClean, LinearLayout clHeader, ExpandableListView expandablelistview, LinearLayout llBtnClean, ProgressBar pb, TextView tvTotalSize) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnOneKeyClean = btnOneKeyClean;
        this.clHeader = clHeader;
        this.expandablelistview = expandablelistview;
        this.llBtnClean = llBtnClean;
        this.pb = pb;
        this.tvTotalSize = tvTotalSize;
    }

    /**
     * A null model is allowed. Callers may set it directly here or generically through
     * setVariable.
     */
    public abstract void setViewmodel(@Nullable CleanScanningViewModel viewmodel);

    @NonNull
    public static CleanScanningFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The result is typed as this abstract class; attachToRoot and root follow LayoutInflater
        // rules.
        return ViewDataBinding.<CleanScanningFragmentBinding>inflateInternal(inflater, R.layout.clean_scanning_fragment, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
