/*
 * Draws a trash can whose lid opens and closes and whose body can flip, driven by an endless 800
 * ms frame animator that starts on attach. On each frame, onFrame reads the public flags mStarted
 * and mIsStartFlipAnim, starts the lid close or the flip when they call for it, and invalidates,
 * so lid angle changes reach the screen through that frame tick. start opens the lid and picks
 * particle positions; particles are drawn only while mStarted and the showRubbish choice are both
 * true.
 */
package com.dorrito.mrtq.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * 清理动画：垃圾桶打开盖子，mStarted 期间碎屑落进桶里；mStarted 置为 false 后盖子合上并回调
 * OnCapCloseLisenter；mIsStartFlipAnim 置为 true 后桶翻转一周并回调 OnFlipAnimationEndListener。
 * 两个标志由逐帧动画检查，调用方改了标志再 invalidate 即可。
 */
public class RubbishCleanProgressView extends View {
    private static final int PARTICLE_COUNT = 8;
    /**
     * Negative canvas rotation turns counterclockwise, which lifts the right end of the lid by 60
     * degrees.
     */
    private static final float CAP_OPEN_ANGLE = -60f;

    public boolean mStarted;
    public boolean mIsStartFlipAnim;

    private boolean mShowRubbish;
    /**
     * True from start until onFrame sees mStarted false; clearing it there keeps the close
     * animation from being restarted on every later frame.
     */
    private boolean mCapOpened;
    /**
     * Current lid rotation, 0 when closed; changed only by mCapAnim.
     */
    private float mCapAngle;
    /**
     * Frame animator value from 0 to 1, repeating every 800 ms.
     */
    private float mFrame;
    /**
     * Horizontal position of each particle as a fraction 0..1 of the bin mouth, chosen in start.
     */
    private final float[] mParticleX = new float[PARTICLE_COUNT];
    private final Random mRandom = new Random();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mBodyPath = new Path();
    private final ValueAnimator mFrameAnim = ValueAnimator.ofFloat(0f, 1f);
    private ValueAnimator mCapAnim;
    /**
     * Stays set once created, so the flip runs at most once for this view.
     */
    private ObjectAnimator mFlipAnim;
    private OnFlipAnimationEndListener mOnFlipAnimationEndListener;
    private OnCapCloseLisenter mOnCapCloseLisenter;

    public interface OnFlipAnimationEndListener {
        void onFlipAnimationEnd();
    }

    public interface OnCapCloseLisenter {
        void onCapClose();
    }

    public RubbishCleanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFrameAnim.setDuration(800);
        mFrameAnim.setRepeatCount(ValueAnimator.INFINITE);
        mFrameAnim.setInterpolator(new LinearInterpolator());
        // Every frame goes through onFrame, which both checks the flags and invalidates.
        mFrameAnim.addUpdateListener(animation -> onFrame((float) animation.getAnimatedValue()));
    }

    public void setOnFlipAnimationEndListener(OnFlipAnimationEndListener listener) {
        mOnFlipAnimationEndListener = listener;
    }

    public void setOnCapCloseLisenter(OnCapCloseLisenter lisenter) {
        mOnCapCloseLisenter = lisenter;
    }

    /**
     * 打开盖子开始清理
     *
     * @param showRubbish 是否显示落入桶中的碎屑
     */
    public void start(boolean showRubbish) {
        mShowRubbish = showRubbish;
        mStarted = true;
        // Marks the lid as open so onFrame will close it once mStarted is cleared.
        mCapOpened = true;
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            mParticleX[i] = mRandom.nextFloat();
        }
        // No end callback, so opening reports nothing.
        animateCap(CAP_OPEN_ANGLE, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flags are checked only while this animator runs, that is, while the view is attached
        // and until the flip ends.
        mFrameAnim.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mFrameAnim.cancel();
        stop(mCapAnim);
        stop(mFlipAnim);
    }

    private void stop(Animator animator) {
        if (animator != null) {
            // Listeners are removed before cancel because cancel calls onAnimationEnd, which would
            // otherwise fire onCapClose or onFlipAnimationEnd for an animation that did not
            // finish.
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    private void onFrame(float frame) {
        mFrame = frame;
        // Closing starts from whatever angle the lid has reached, since animateCap begins at
        // mCapAngle.
        if (mCapOpened && !mStarted) {
            mCapOpened = false;
            animateCap(0f, () -> {
                if (mOnCapCloseLisenter != null) {
                    mOnCapCloseLisenter.onCapClose();
                }
            });
        }
        if (mIsStartFlipAnim && mFlipAnim == null) {
            mFlipAnim = ObjectAnimator.ofFloat(this, "rotationY", 0f, 360f);
            mFlipAnim.setDuration(600);
            mFlipAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Stops the frame ticks after the flip, so later flag changes are no longer
                    // seen.
                    mFrameAnim.cancel();
                    if (mOnFlipAnimationEndListener != null) {
                        mOnFlipAnimationEndListener.onFlipAnimationEnd();
                    }
                }
            });
            mFlipAnim.start();
        }
        // Needed every frame because the lid animator only updates mCapAngle and does not
        // invalidate.
        invalidate();
    }

    private void animateCap(float angle, Runnable onEnd) {
        // Cancelling the previous lid animation also drops its end callback, so reversing mid-way
        // does not report a close.
        stop(mCapAnim);
        mCapAnim = ValueAnimator.ofFloat(mCapAngle, angle);
        mCapAnim.setDuration(300);
        mCapAnim.addUpdateListener(animation -> mCapAngle = (float) animation.getAnimatedValue());
        if (onEnd != null) {
            mCapAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }
            });
        }
        mCapAnim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float left = w * 0.25f;
        float right = w * 0.75f;
        float top = h * 0.35f;
        float bottom = h * 0.9f;
        // 碎屑从上方落进桶口
        if (mStarted && mShowRubbish) {
            mPaint.setColor(Color.parseColor("#FFD54F"));
            float size = w * 0.04f;
            for (int i = 0; i < PARTICLE_COUNT; i++) {
                // Offsets of i/8 stagger the particles over one cycle. Example: mFrame 0.9 and i 2
                // give (0.9 + 0.25) % 1 = 0.15, so that particle is 15% of the way down to the bin
                // top, at alpha 216.
                float progress = (mFrame + (float) i / PARTICLE_COUNT) % 1f;
                // Inset by one particle size on each side, so particles at fractions 0 and 1 still
                // fall into the bin mouth.
                float x = left + size + mParticleX[i] * (right - left - 2 * size);
                float y = progress * top;
                mPaint.setAlpha((int) (255 * (1 - progress)));
                canvas.drawRect(x - size / 2, y - size / 2, x + size / 2, y + size / 2, mPaint);
            }
            mPaint.setAlpha(255);
        }
        // 桶身
        mPaint.setColor(Color.WHITE);
        mBodyPath.reset();
        mBodyPath.moveTo(left, top);
        mBodyPath.lineTo(right, top);
        // The bottom is narrower than the top by 5% of the width on each side, which makes a
        // trapezoid.
        mBodyPath.lineTo(right - w * 0.05f, bottom);
        mBodyPath.lineTo(left + w * 0.05f, bottom);
        mBodyPath.close();
        canvas.drawPath(mBodyPath, mPaint);
        // 盖子绕左端转动
        canvas.save();
        // The pivot is the lid's lower left corner, so the lid swings up from its left end.
        canvas.rotate(mCapAngle, left - w * 0.03f, top - h * 0.02f);
        canvas.drawRect(left - w * 0.03f, top - h * 0.06f, right + w * 0.03f, top - h * 0.02f, mPaint);
        canvas.restore();
    }
}
