/*
 * Concrete binding for the main activity layout: it finds the bottom navigation and container
 * views by id, passes them up, and tags the root.
 */
package com.dorrito.mrtq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dorrito.mrtq.R;

public class MainActivityBindingImpl extends MainActivityBinding {

    public MainActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed fields means the base class watches no observables for this layout.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.bottomView),
                root.findViewById(R.id.frameContainer));
        // Needed so DataBindingUtil.getBinding on the root view can return this binding.
        setRootTag(root);
    }

    // the layout has no variables or expressions: nothing to bind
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
