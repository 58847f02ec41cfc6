/*
 * Fragment base that keeps the host as an AppCompatActivity from attach to detach. It also offers
 * helpers to stop an animator and to recolor the host's toolbar and status bar together.
 */
package com.dorrito.mrtq.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dorrito.mrtq.R;
import com.dorrito.mrtq.util.StatusBarUtils;

/**
 * Base for the tool-flow fragments (scan, progress, transition, result) that the tool activities
 * swap in R.id.fl_container.
 */
public abstract class BaseFragment extends Fragment {

    protected AppCompatActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not an AppCompatActivity leaves activity null, so subclasses must check
        // it before use.
        if (context instanceof AppCompatActivity) {
            this.activity = (AppCompatActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    protected abstract String getFragmentName();

    /**
     * 取消动画
     *
     * @param animator 动画
     */
    protected void cancelAnim(ValueAnimator animator) {
        if (animator != null) {
            // Only update listeners are removed; listeners added with addListener stay attached
            // and still get the cancel and end callbacks.
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    /**
     * 设置toolbar和statusbar颜色
     *
     * @param resId 颜色资源id
     */
    protected void setupToolbarAndStatusbarColor(int resId) {
        // Uses getActivity() rather than the cached field, so the call returns quietly when the
        // fragment is not attached.
        if (getActivity() == null) {
            return;
        }
        setupToolbarAndStatusbarColor2(getActivity().getResources().getColor(resId));
    }

    /**
     * 设置toolbar和statusbar颜色
     *
     * @param color 颜色值
     */
    protected void setupToolbarAndStatusbarColor2(int color) {
        if (getActivity() == null) {
            return;
        }
        // The host layout must contain R.id.toolbar for this call to succeed.
        View toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(color);
        StatusBarUtils.setStatusBarColor(getActivity(), color);
    }
}
