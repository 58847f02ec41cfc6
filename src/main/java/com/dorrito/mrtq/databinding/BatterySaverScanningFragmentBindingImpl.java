/*
 * Builds the battery saver scanning binding from an inflated root by finding its fourteen ids in
 * the base constructor's parameter order. The layout carries no variables or observable fields, so
 * invalidation, pending checks, variable setting and field changes all do nothing or return false.
 */
package com.dorrito.mrtq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dorrito.mrtq.R;

public class BatterySaverScanningFragmentBindingImpl extends BatterySaverScanningFragmentBinding {

    public BatterySaverScanningFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Each id feeds the field of the same name; an id missing from the layout leaves that
        // field null.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.btnFreeze),
                root.findViewById(R.id.chbAll),
                root.findViewById(R.id.imgBattery),
                root.findViewById(R.id.llAnimationRoot),
                root.findViewById(R.id.llContent),
                root.findViewById(R.id.llHeader),
                root.findViewById(R.id.llListHeader),
                root.findViewById(R.id.rvBattery),
                root.findViewById(R.id.tvBatteryLevel),
                root.findViewById(R.id.tvStatus),
                root.findViewById(R.id.tvTemp),
                root.findViewById(R.id.tvUsageDesc1),
                root.findViewById(R.id.tvUsageDesc2),
                root.findViewById(R.id.tvVoltage));
        // Tags root so DataBindingUtil.getBinding returns this binding for it.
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
