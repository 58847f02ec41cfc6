/*
 * Same round shadowed icon, drawn at 28 dp instead of the 44 dp default through the protected size
 * constructor.
 */
package com.dorrito.lock.view;

import android.content.Context;

/**
 * 顶部小条用的小号圆形图标
 */
public class RoundImageViewWithShadow2 extends RoundImageViewWithShadow {

    public RoundImageViewWithShadow2(Context context) {
        super(context, 28);
    }
}
