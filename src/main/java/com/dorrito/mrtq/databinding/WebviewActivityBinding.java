package com.dorrito.mrtq.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout webview_activity (written by hand in the form the data-binding compiler gives).
 */
public abstract class WebviewActivityBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final LinearLayout webRoot;

    protected WebviewActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Toolbar toolbar, LinearLayout webRoot) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.webRoot = webRoot;
    }
}
