/*
 * Holds final references to the thirteen views of the trip index layout: a toolbar, and for car,
 * cold, dress and UV, an icon with a title and a description text. The protected constructor
 * passes the binding component, root and local field count to ViewDataBinding, then stores each
 * view once.
 */
package com.dorrito.mrtq.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_trip_index (written by hand in the form the data-binding compiler gives).
 */
public abstract class ActivityTripIndexBinding extends ViewDataBinding {
    public final ImageView ivCar;
    public final ImageView ivCold;
    public final ImageView ivDress;
    public final ImageView ivUv;
    public final Toolbar toolbar;
    public final TextView tvCarDesc;
    public final TextView tvCarTitle;
    public final TextView tvColdDesc;
    public final TextView tvColdTitle;
    public final TextView tvDressDesc;
    public final TextView tvDressTitle;
    public final TextView tvUvDesc;
    public final TextView tvUvTitle;

    /**
     * After the first three, arguments are positional: four ImageViews and eight TextViews share
     * types, so a swap compiles yet points a field at the wrong view.
     */
    protected ActivityTripIndexBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       ImageView ivCar, ImageView ivCold, ImageView ivDress, ImageView ivUv,
                                       Toolbar toolbar, TextView tvCarDesc, TextView tvCarTitle,
                                       TextView tvColdDesc, TextView tvColdTitle, TextView tvDressDesc,
                                       TextView tvDressTitle, TextView tvUvDesc, TextView tvUvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivCar = ivCar;
        this.ivCold = ivCold;
        this.ivDress = ivDress;
        this.ivUv = ivUv;
        this.toolbar = toolbar;
        this.tvCarDesc = tvCarDesc;
        this.tvCarTitle = tvCarTitle;
        this.tvColdDesc = tvColdDesc;
        this.tvColdTitle = tvColdTitle;
        this.tvDressDesc = tvDressDesc;
        this.tvDressTitle = tvDressTitle;
        this.tvUvDesc = tvUvDesc;
        this.tvUvTitle = tvUvTitle;
    }
}
