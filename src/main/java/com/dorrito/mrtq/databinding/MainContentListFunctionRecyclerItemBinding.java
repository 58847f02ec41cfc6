/*
 * Abstract binding for one item of the function list, holding an icon and two text views as final
 * fields that the subclass constructor sets once.
 */
package com.dorrito.mrtq.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout main_content_list_function_recycler_item, in the form the data-binding
 * compiler generates.
 */
public abstract class MainContentListFunctionRecyclerItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final TextView tvTitle;

    /**
     * Views are stored in parameter order, without null checks.
     */
    protected MainContentListFunctionRecyclerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivIcon, TextView tvDescription, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcon = ivIcon;
        this.tvDescription = tvDescription;
        this.tvTitle = tvTitle;
    }
}
