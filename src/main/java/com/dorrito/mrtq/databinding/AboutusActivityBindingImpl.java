/*
 * Builds the about binding by looking up each view by id in root and passing the views in the
 * order the base constructor declares. Every binding hook reports that nothing is pending or
 * handled.
 */
package com.dorrito.mrtq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dorrito.mrtq.R;

public class AboutusActivityBindingImpl extends AboutusActivityBinding {

    public AboutusActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Local field count 0 means no observable fields are tracked; an id missing from the
        // layout leaves its field null.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.about_channel),
                root.findViewById(R.id.about_oaid),
                root.findViewById(R.id.aboutus_app_version),
                root.findViewById(R.id.click_to_channel),
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.tv_privacy),
                root.findViewById(R.id.tv_service));
        // Tags root with this binding so DataBindingUtil.getBinding can find it from the view.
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
