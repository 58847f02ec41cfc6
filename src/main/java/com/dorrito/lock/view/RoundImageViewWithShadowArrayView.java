/*
 * Builds a horizontal, centered row of overlapping RoundImageViewWithShadow icons from a list of
 * drawables. setIconsShow discards the current children and adds one icon per drawable.
 * getRoundImageViewInstance creates each icon with wrap-content size and a start margin. That
 * margin is 0 for the first icon and -33 dp for the rest, and dp2px turns it into pixels using the
 * screen density.
 */
package com.dorrito.lock.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class RoundImageViewWithShadowArrayView extends LinearLayout {
    public RoundImageViewWithShadowArrayView(@NonNull Context context) {
        this(context, null);
    }

    public RoundImageViewWithShadowArrayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageViewWithShadowArrayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Rebuilds the row from scratch on every call, so a null or empty list leaves the row empty
     * rather than keeping old icons. For three drawables the start margins are 0, -33 and -33 dp,
     * so each icon slides 33 dp under or over the one before it.
     */
    public void setIconsShow(List<Drawable> drawableList) {
        removeAllViews();

        if (drawableList == null || drawableList.size() == 0) {
            return;
        }

        for (int i = 0; i < drawableList.size(); i++) {
            int marginStart = i == 0 ? 0 : -33;
            addView(this.getRoundImageViewInstance(drawableList.get(i), marginStart));
        }
    }

    private View getRoundImageViewInstance(Drawable drawable, int marginStart) {
        RoundImageViewWithShadow roundImageView = new RoundImageViewWithShadow(getContext());
        roundImageView.setRoundImageViewDrawable(drawable);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginStart(dp2px(marginStart));
        roundImageView.setLayoutParams(params);
        return roundImageView;
    }

    /**
     * The cast truncates toward zero. For example, -33 dp at density 2.75 gives -90.75, which
     * becomes -90 px.
     */
    private int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue,
                getResources().getDisplayMetrics());
    }
}
