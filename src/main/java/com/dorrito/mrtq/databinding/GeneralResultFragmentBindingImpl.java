/*
 * Concrete binding for the general result layout: it finds five views by id, passes them up, and
 * keeps every binding hook empty.
 */
package com.dorrito.mrtq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dorrito.mrtq.R;

public class GeneralResultFragmentBindingImpl extends GeneralResultFragmentBinding {

    public GeneralResultFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Each findViewById result is cast to its parameter type here, so a view of the wrong
        // class throws ClassCastException at construction.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.iv_happy),
                root.findViewById(R.id.native_recycler_view),
                root.findViewById(R.id.nsv_result),
                root.findViewById(R.id.recycler_view),
                root.findViewById(R.id.refresh_layout));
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
        // Every id returns false because the layout has no variables.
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
