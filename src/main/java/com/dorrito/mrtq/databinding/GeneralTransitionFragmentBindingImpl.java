/*
 * Concrete binding for the general transition layout: it finds five views by id, passes them up
 * with zero observed fields, and tags the root.
 */
package com.dorrito.mrtq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dorrito.mrtq.R;

public class GeneralTransitionFragmentBindingImpl extends GeneralTransitionFragmentBinding {

    public GeneralTransitionFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A missing id gives a null field despite @NonNull; a wrong view class fails the implicit
        // cast with ClassCastException.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.fl_tick_container),
                root.findViewById(R.id.general_transition_anim),
                root.findViewById(R.id.iv_general_transition_tick1),
                root.findViewById(R.id.tv_desc),
                root.findViewById(R.id.tv_desc2));
        // The tag allows DataBindingUtil.getBinding on the root to return this binding.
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
