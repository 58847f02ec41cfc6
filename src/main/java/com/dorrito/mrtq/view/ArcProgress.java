/*
 * Draws a dashed upper half circle, a solid arc over the part covered by progress out of max, and
 * a filled dot at the end of that arc. setMax and setProgress only store the value and invalidate,
 * and onDraw does all the geometry.
 */
package com.dorrito.mrtq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 日出日落的弧形进度：上半圆为太阳的轨迹，已走过的部分实线高亮，太阳画在当前进度的位置
 */
public class ArcProgress extends View {

    /**
     * Progress outside 0..max is clamped when drawn; a max of 0 or less draws nothing.
     */
    private int max = 100;
    private int progress = 0;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(density);
        trackPaint.setColor(Color.parseColor("#C8C8C8"));
        // Dash and gap are each 4 dp.
        trackPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(2 * density);
        progressPaint.setColor(Color.parseColor("#FFB300"));
        sunPaint.setColor(Color.parseColor("#FF8A00"));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float sunRadius = 6 * getResources().getDisplayMetrics().density;
        // The radius is inset by the dot radius so the dot stays inside the view. Example at
        // density 1 with a 200x80 view: min(100, 80) - 6 gives a radius of 74.
        float radius = Math.min(getWidth() / 2f, getHeight()) - sunRadius;
        if (radius <= 0 || max <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        // The center sits on the bottom edge minus the dot radius, so only the upper half lies
        // inside the view.
        float cy = getHeight() - sunRadius;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Example: progress 50 of 100 gives 90 degrees; 150 gives 180 and -5 gives 0.
        float sweep = 180f * Math.max(0, Math.min(progress, max)) / max;
        // Canvas angles run clockwise from the right, so starting at 180 and sweeping 180 traces
        // left to right over the top.
        canvas.drawArc(oval, 180, 180, false, trackPaint);
        canvas.drawArc(oval, 180, sweep, false, progressPaint);
        // At a sweep of 90 the angle is 270, where cos is 0 and sin is -1, so the dot lands at
        // (cx, cy - radius), the top of the arc.
        double angle = Math.toRadians(180 + sweep);
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), sunRadius, sunPaint);
    }
}
