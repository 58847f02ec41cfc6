/*
 * Concrete binding for the splash layout. It finds six views by id, passes them up with zero
 * observed fields, and tags the root. Every other method reports no variables and no pending work.
 */
package com.dorrito.mrtq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dorrito.mrtq.R;

public class SplashActivityBindingImpl extends SplashActivityBinding {

    public SplashActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A missing id yields a null field; a view of the wrong class throws ClassCastException
        // when the argument is cast.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.ad_layout),
                root.findViewById(R.id.bottomlayout),
                root.findViewById(R.id.cl_normal),
                root.findViewById(R.id.skip_view),
                root.findViewById(R.id.splash_lottie_anim),
                root.findViewById(R.id.toplayout));
        // The tag lets DataBindingUtil.getBinding on the splash root return this binding.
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
        // Every id returns false because the layout declares no variables.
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
