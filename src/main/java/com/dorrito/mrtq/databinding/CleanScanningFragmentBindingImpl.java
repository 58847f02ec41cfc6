/*
 * Concrete binding for the clean scanning layout. It finds six views by id and passes them up with
 * zero observed fields. It accepts the scanning view model under a single BR id and keeps it in
 * the inherited mViewmodel. No expression reads the model here, because the pending check returns
 * false and executeBindings is empty.
 */
package com.dorrito.mrtq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dorrito.mrtq.BR;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.clean.scanning.CleanScanningViewModel;

public class CleanScanningFragmentBindingImpl extends CleanScanningFragmentBinding {

    public CleanScanningFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                root.findViewById(R.id.btn_one_key_clean),
                root.findViewById(R.id.cl_header),
                root.findViewById(R.id.expandablelistview),
                root.findViewById(R.id.ll_btn_clean),
                root.findViewById(R.id.pb),
                root.findViewById(R.id.tv_total_size));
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
        // Only the viewmodel BR id is taken. Passing an object of another class fails the cast
        // with ClassCastException, and any other id returns false.
        if (BR.viewmodel == variableId) {
            setViewmodel((CleanScanningViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewmodel(@Nullable CleanScanningViewModel viewmodel) {
        // Only the reference is stored. No invalidation or rebinding follows, so views do not
        // change when a new model is set.
        this.mViewmodel = viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * No expressions exist to evaluate, so a bind pass leaves every view as it is.
     */
    @Override
    protected void executeBindings() {
    }
}
