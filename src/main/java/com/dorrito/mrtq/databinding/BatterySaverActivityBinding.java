/*
 * Holds final references to a FrameLayout container and a toolbar of the battery saver activity
 * layout. The protected constructor sets them once, after the base ViewDataBinding receives the
 * component, root and local field count.
 */
package com.dorrito.mrtq.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout battery_saver_activity, in the form the data-binding compiler generates.
 */
public abstract class BatterySaverActivityBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout flContainer;
    @NonNull
    public final Toolbar toolbar;

    protected BatterySaverActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout flContainer, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flContainer = flContainer;
        this.toolbar = toolbar;
    }
}
