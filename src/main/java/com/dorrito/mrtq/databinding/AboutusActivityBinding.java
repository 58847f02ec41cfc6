/*
 * Holds final references to the seven views of the about layout. The protected constructor first
 * gives the binding component, root and local field count to ViewDataBinding, then fills each
 * field once.
 */
package com.dorrito.mrtq.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout aboutus_activity (written by hand in the form the data-binding compiler gives).
 */
public abstract class AboutusActivityBinding extends ViewDataBinding {
    public final TextView aboutChannel;
    public final TextView aboutOaid;
    public final TextView aboutusAppVersion;
    public final View clickToChannel;
    public final Toolbar toolbar;
    public final TextView tvPrivacy;
    public final TextView tvService;

    /**
     * Arguments are positional, and five of them are TextViews, so swapping two compiles but binds
     * a field to the wrong view.
     */
    protected AboutusActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     TextView aboutChannel, TextView aboutOaid, TextView aboutusAppVersion,
                                     View clickToChannel, Toolbar toolbar, TextView tvPrivacy, TextView tvService) {
        super(_bindingComponent, _root, _localFieldCount);
        this.aboutChannel = aboutChannel;
        this.aboutOaid = aboutOaid;
        this.aboutusAppVersion = aboutusAppVersion;
        this.clickToChannel = clickToChannel;
        this.toolbar = toolbar;
        this.tvPrivacy = tvPrivacy;
        this.tvService = tvService;
    }
}
