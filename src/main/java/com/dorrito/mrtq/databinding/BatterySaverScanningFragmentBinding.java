/*
 * Holds final references to the fourteen views of the battery saver scanning layout: a button, two
 * ImageViews, four LinearLayouts, a RecyclerView and six TextViews. The protected constructor
 * hands the component, root and local field count to ViewDataBinding, then stores each view once.
 * The static inflate creates the layout and its binding in one call.
 */
package com.dorrito.mrtq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrito.mrtq.R;

/**
 * Binding of layout battery_saver_scanning_fragment, in the form the data-binding compiler generates.
 */
public abstract class BatterySaverScanningFragmentBinding extends ViewDataBinding {
    @NonNull
    public final Button btnFreeze;
    @NonNull
    public final ImageView chbAll;
    @NonNull
    public final ImageView imgBattery;
    @NonNull
    public final LinearLayout llAnimationRoot;
    @NonNull
    public final LinearLayout llContent;
    @NonNull
    public final LinearLayout llHeader;
    @NonNull
    public final LinearLayout llListHeader;
    @NonNull
    public final RecyclerView rvBattery;
    @NonNull
    public final TextView tvBatteryLevel;
    @NonNull
    public final TextView tvStatus;
    @NonNull
    public final TextView tvTemp;
    @NonNull
    public final TextView tvUsageDesc1;
    @NonNull
    public final TextView tvUsageDesc2;
    @NonNull
    public final TextView tvVoltage;

    /**
     * Arguments are positional, in the order of the field list. With four LinearLayouts and six
     * TextViews, swapping two of the same type compiles yet wires a field to the wrong view, so
     * the subclass's lookup order must match this list.
     */
    protected BatterySaverScanningFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button btnFreeze, ImageView chbAll, ImageView imgBattery, LinearLayout llAnimationRoot, LinearLayout llContent, LinearLayout llHeader, LinearLayout llListHeader, RecyclerView rvBattery, TextView tvBatteryLevel, TextView tvStatus, TextView tvTemp, TextView tvUsageDesc1, TextView tvUsageDesc2, TextView tvVoltage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnFreeze = btnFreeze;
        this.chbAll = chbAll;
        this.imgBattery = imgBattery;
        this.llAnimationRoot = llAnimationRoot;
        this.llContent = llContent;
        this.llHeader = llHeader;
        this.llListHeader = llListHeader;
        this.rvBattery = rvBattery;
        this.tvBatteryLevel = tvBatteryLevel;
        this.tvStatus = tvStatus;
        this.tvTemp = tvTemp;
        this.tvUsageDesc1 = tvUsageDesc1;
        this.tvUsageDesc2 = tvUsageDesc2;
        this.tvVoltage = tvVoltage;
    }

    /**
     * Inflates battery_saver_scanning_fragment with DataBindingUtil's default component;
     * attachToRoot decides whether the new view is added to root or root only supplies layout
     * params.
     */
    @NonNull
    public static BatterySaverScanningFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return ViewDataBinding.<BatterySaverScanningFragmentBinding>inflateInternal(inflater, R.layout.battery_saver_scanning_fragment, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
