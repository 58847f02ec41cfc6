/*
 * Concrete binding for a function list item: it finds the icon, description and title views by id,
 * passes them up, tags the root, and binds nothing.
 */
package com.dorrito.mrtq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dorrito.mrtq.R;

public class MainContentListFunctionRecyclerItemBindingImpl extends MainContentListFunctionRecyclerItemBinding {

    public MainContentListFunctionRecyclerItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Each lookup is cast to its parameter type, so a view of another class here throws
        // ClassCastException.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.iv_icon),
                root.findViewById(R.id.tv_description),
                root.findViewById(R.id.tv_title));
        // The tag lets DataBindingUtil.getBinding on an item view return this binding.
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
