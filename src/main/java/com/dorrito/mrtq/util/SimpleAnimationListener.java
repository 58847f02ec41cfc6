/*
 * No-op implementation of all three AnimationListener callbacks, so an anonymous subclass can
 * override just one, such as onAnimationEnd.
 */
package com.dorrito.mrtq.util;

import android.view.animation.Animation;

/**
 * 空实现，子类只覆盖需要的回调
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
