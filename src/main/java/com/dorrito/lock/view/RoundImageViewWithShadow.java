/*
 * Draws a white, shadowed circle with the drawable clipped to a smaller circle on top. The view is
 * square, and its side is fixed in dp at construction (44 by default). onMeasure reports that size
 * whatever the parent allows, and setting a new drawable triggers a redraw.
 */
package com.dorrito.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

/**
 * 带阴影的圆形应用图标
 */
public class RoundImageViewWithShadow extends View {

    private final int size;
    private final float shadowRadius;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private Drawable drawable;

    public RoundImageViewWithShadow(Context context) {
        this(context, 44);
    }

    protected RoundImageViewWithShadow(Context context, int sizeDp) {
        super(context);
        size = dp2px(sizeDp);
        shadowRadius = dp2px(3);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setShadowLayer(shadowRadius, 0, shadowRadius / 2, 0x40000000);
        // 阴影需要软件绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setRoundImageViewDrawable(Drawable drawable) {
        this.drawable = drawable;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = size / 2f;
        // The circle stops shadowRadius short of the edge to leave room for the blur; e.g. at
        // density 2 the 44 dp view gives size 88, shadowRadius 6 and radius 38.
        float radius = center - shadowRadius;
        // 白底圆加阴影，图标裁成圆形画在上面
        canvas.drawCircle(center, center, radius, shadowPaint);
        if (drawable != null) {
            // The inset and the clip both shrink by 10% of radius. With radius 38 the inset is
            // (int)(6 + 3.8) = 9, so the bounds run from 9 to 79. The clip radius is 34.2, which
            // trims the drawable's corners.
            int inset = (int) (shadowRadius + radius * 0.1f);
            clipPath.reset();
            clipPath.addCircle(center, center, radius - radius * 0.1f, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            drawable.setBounds(inset, inset, size - inset, size - inset);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Truncates toward zero, so fractional pixels are dropped.
     */
    private int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }
}
