/*
 * Abstract binding for the main activity layout, with a bottom navigation view and a frame
 * container as final fields that the constructor sets once.
 */
package com.dorrito.mrtq.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Binding of layout main_activity (written by hand in the form the data-binding compiler gives).
 */
public abstract class MainActivityBinding extends ViewDataBinding {
    public final BottomNavigationView bottomView;
    public final FrameLayout frameContainer;

    protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
            BottomNavigationView bottomView, FrameLayout frameContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomView = bottomView;
        this.frameContainer = frameContainer;
    }
}
