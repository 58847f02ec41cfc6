/*
 * Concrete binding for the boost loading layout. The constructor finds seven views in the inflated
 * root by id, passes them to the parent with zero observed fields, and tags the root. The loading
 * view model reaches it through setVariable or its own setter and is only stored in the inherited
 * field. The pending check reports nothing and executeBindings does no work, so no view is updated
 * from the model here.
 */
package com.dorrito.mrtq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dorrito.mrtq.BR;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.boost.loading.BoostLoadingViewModel;

public class BoostLoadingFragmentBindingImpl extends BoostLoadingFragmentBinding {

    public BoostLoadingFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                root.findViewById(R.id.cl_header),
                root.findViewById(R.id.iv_boost),
                root.findViewById(R.id.iv_checkbox_total),
                root.findViewById(R.id.ll_running_apps),
                root.findViewById(R.id.recycler_view),
                root.findViewById(R.id.tv_path_selected_size),
                root.findViewById(R.id.tv_total_size_percent));
        // Tagging the root lets DataBindingUtil.getBinding on that view return this binding later.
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
        // Any id other than the model's BR id returns false, telling the caller the variable was
        // not taken. A value of another type fails the cast with ClassCastException.
        if (BR.boostLoadingViewModel == variableId) {
            setBoostLoadingViewModel((BoostLoadingViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setBoostLoadingViewModel(@Nullable BoostLoadingViewModel boostLoadingViewModel) {
        this.mBoostLoadingViewModel = boostLoadingViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
