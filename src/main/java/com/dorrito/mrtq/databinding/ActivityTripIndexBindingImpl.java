/*
 * Creates the trip index binding from an inflated root by looking up each of the thirteen ids and
 * handing the views to the base constructor in its declared order. The binding hooks report
 * nothing pending, set or changed.
 */
package com.dorrito.mrtq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dorrito.mrtq.R;

public class ActivityTripIndexBindingImpl extends ActivityTripIndexBinding {

    public ActivityTripIndexBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Order must match the base parameters: iv_car feeds ivCar, tv_car_desc feeds tvCarDesc,
        // and so on; an id absent from the layout gives null.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.iv_car),
                root.findViewById(R.id.iv_cold),
                root.findViewById(R.id.iv_dress),
                root.findViewById(R.id.iv_uv),
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.tv_car_desc),
                root.findViewById(R.id.tv_car_title),
                root.findViewById(R.id.tv_cold_desc),
                root.findViewById(R.id.tv_cold_title),
                root.findViewById(R.id.tv_dress_desc),
                root.findViewById(R.id.tv_dress_title),
                root.findViewById(R.id.tv_uv_desc),
                root.findViewById(R.id.tv_uv_title));
        // Lets DataBindingUtil.getBinding return this binding for root.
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
