/*
 * Draws a small progress ring as a Drawable: a light grey full circle, a colored arc whose sweep
 * is the progress percentage of 360 degrees, and the percentage text centered inside. Ring width,
 * text size and intrinsic size come from dp values converted once in the constructor.
 */
package com.dorrito.mrtq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class CircleProgressDrawable extends Drawable {
    private Context mContext;
    private int mWidth;
    private int mHeight;
    private float mRingWidth;
    private int mProgress;
    private int progressColor;
    private int mAlpha = 255;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mArcRectF = new RectF();
    private final Paint.FontMetrics mFontMetrics;

    public CircleProgressDrawable(Context context, int progress, int progressColor) {
        mContext = context;
        mProgress = progress;
        mRingWidth = dpToPx(2, mContext);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStrokeCap(Paint.Cap.ROUND);//设置画笔帽的样式为圆角
        mPaint.setTextSize(dpToPx(10, context));
        // Read once, after the text size is set, so they match the 10 dp text that draw centers.
        mFontMetrics = mPaint.getFontMetrics();
        // dpToPx truncates, so 27 dp at density 2.625 gives a 70 px square.
        mWidth = dpToPx(27, mContext);
        mHeight = mWidth;
        this.progressColor = progressColor;
    }

    public CircleProgressDrawable(Context context, int progress) {
        this(context, progress, Color.parseColor("#C8402A"));
    }

    private int dpToPx(int dpValue, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        // Half the shorter side, truncated by int division, so the ring fits and sits centered in
        // non-square bounds.
        float originX = Math.min(rect.width(), rect.height()) / 2;
        // Saved and restored around the drawing, so the host canvas is left as it was.
        canvas.save();
        canvas.translate(rect.left + originX, rect.top + originX);//移动画布到圆心位置
        mPaint.setStyle(Paint.Style.STROKE);//设置画笔模式为空心
        mPaint.setStrokeWidth(mRingWidth);//设置画笔线框宽度
        mPaint.setColor(Color.parseColor("#C8C8C8"));//设置整个圆环为浅灰色
        mPaint.setAlpha(mAlpha);
        float arcRadiusAdjustment = mRingWidth / 2;
        // Insetting by half the stroke keeps the whole stroke inside the bounds.
        float arcRadius = originX - arcRadiusAdjustment;
        mArcRectF.set(-arcRadius, -arcRadius, arcRadius, arcRadius);
        canvas.drawCircle(0, 0, arcRadius, mPaint);//绘制圆环
        mPaint.setColor(progressColor);//设置画笔颜色
        mPaint.setAlpha(mAlpha);
        // Angle 90 points straight down on an Android canvas, and the sweep runs clockwise from
        // there.
        canvas.drawArc(mArcRectF, 90, getSweepDegree(mProgress), false, mPaint);//绘制圆弧
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);
        // Moving the baseline by half of top plus bottom puts the middle of the glyphs on the
        // ring's center.
        float textOriginY = mArcRectF.centerY() - (mFontMetrics.top + mFontMetrics.bottom) / 2;//基线中间点的y轴计算公式
        canvas.drawText(String.valueOf(mProgress) + '%', mArcRectF.centerX(), textOriginY, mPaint);//绘制text
        canvas.restore();
    }

    private int getColor(Context context, int progress) {
        int color;
        if (progress <= 60) {
            color = Color.parseColor("#00A95B");
        } else {
            color = Color.parseColor("#C8402A");
        }
        return color;
    }

    @Override
    public void setAlpha(int alpha) {
        // Kept apart, as each setColor in draw resets the paint's alpha.
        mAlpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    private int getSweepDegree(int progress) {
        // Maps 0 to 100 onto 0 to 360 degrees, e.g. 25 gives 90; the cast truncates, so 33 gives
        // 118.
        return (int) (1.0F * progress * 360 / 100);
    }
}
