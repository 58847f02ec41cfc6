/*
 * Builds a horizontal, centered row of overlapping RoundImageViewWithShadow2 icons from a list of
 * drawables. setIconsShow clears the row and adds one icon per drawable, each with wrap-content
 * size. The first icon has a start margin of 0 and every later one has -19 dp, converted to pixels
 * by dp2px, so neighbouring icons overlap by that amount.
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

public class RoundImageViewWithShadowArrayView2 extends LinearLayout {
    public RoundImageViewWithShadowArrayView2(@NonNull Context context) {
        this(context, null);
    }

    public RoundImageViewWithShadowArrayView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageViewWithShadowArrayView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Old children are removed before the null or empty check, so passing null or an empty list
     * clears the row. With four drawables the margins are 0, -19, -19 and -19 dp.
     */
    public void setIconsShow(List<Drawable> drawableList) {
        removeAllViews();

        if (drawableList == null || drawableList.size() == 0) {
            return;
        }

        for (int i = 0; i < drawableList.size(); i++) {
            int marginStart = i == 0 ? 0 : -19;
            addView(this.getRoundImageViewInstance(drawableList.get(i), marginStart));
        }
    }

    private View getRoundImageViewInstance(Drawable drawable, int marginStart) {
        RoundImageViewWithShadow2 roundImageView = new RoundImageViewWithShadow2(getContext());
        roundImageView.setRoundImageViewDrawable(drawable);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginStart(dp2px(marginStart));
        roundImageView.setLayoutParams(params);
        return roundImageView;
    }

    /**
     * At density 3.0, -19 dp becomes exactly -57 px. Fractional results are truncated toward zero
     * by the int cast.
     */
    private int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }
}
