/*
 * Runs the junk-cleaning progress screen. Once the activity is created, it reads the selected junk
 * size from CleanMaster. If the size is nonzero, it starts the clear, counts a byte figure up from
 * 0 over 3000 ms and runs the progress view's cap-close and flip phases. If the size is zero, it
 * shows the completion text and flips at once. The counter's end and the view's flip end both
 * report onCleanProgressFinished to the host while the callback field is still set.
 */
package com.dorrito.mrtq.clean.progress;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.library.common.LogUtils;
import com.sdk.clean.CleanMaster;
import com.sdk.clean.utils.ConvertUtils;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.BaseFragment;
import com.dorrito.mrtq.clean.CleanCallback;
import com.dorrito.mrtq.databinding.CleanProgressFragmentBinding;
import com.dorrito.mrtq.util.LongEvaluator;

public class CleanProgressFragment extends BaseFragment {
    private static final String TAG = CleanProgressFragment.class.getSimpleName();
    private ValueAnimator mValueAnimator;
    private CleanProgressFragmentBinding mBinding;
    private CleanCallback mCleanCallback;

    /**
     * The arguments bundle stays empty; `from` only reaches the analytics referrer call for the
     * cleaning page.
     */
    public static CleanProgressFragment newInstance(String from) {
        Bundle args = new Bundle();
        CleanProgressFragment fragment = new CleanProgressFragment();
        fragment.setArguments(args);
        AnalyticsUtils.form2Ref("Weather_tools_clean_ing_page", from);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the host activity does not implement CleanCallback.
        mCleanCallback = (CleanCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = CleanProgressFragmentBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isAdded()) {
            return;
        }
        setupToolbarAndStatusbarColor(R.color.color_368dea);
        long selectedSize = CleanMaster.getInstance().getSelectedSize();
        // animTime serves both as the counter's duration and as the view's delay; zero skips the
        // counter and the cap phase.
        long animTime = 0;
        if (selectedSize != 0) {
            animTime = 3000;
            // The clear is started, with a null argument, before any animation begins.
            CleanMaster.getInstance().clear(null);
            mBinding.tvJunkCleaned.setVisibility(View.VISIBLE);
            startRubbishSizeAnim(selectedSize, animTime);
        } else {
            mBinding.tvJunkCleaned.setVisibility(View.INVISIBLE);
            mBinding.tvTips.setText(R.string.junk_files_junk_clean_complete);
        }
        startRubbishCleanProgressViewAnim(animTime);
    }

    /*设置垃圾文件占用内存数量动画*/
    private void startRubbishSizeAnim(long rubbishSize, long duration) {
        // With AccelerateInterpolator's default factor the fraction is t squared, so for 1,048,576
        // bytes over 3000 ms the text at 1500 ms shows 262,144 bytes.
        mValueAnimator = ValueAnimator.ofObject(new LongEvaluator(), 0L, rubbishSize);
        mValueAnimator.setDuration(duration);
        mValueAnimator.setInterpolator(new AccelerateInterpolator());
        mValueAnimator.addUpdateListener(animation -> {
            long size = (long) animation.getAnimatedValue();
            String sizeText = ConvertUtils.byte2MemorySizeWithUnit(size);
            // Each frame overwrites "clean_num", so the text of the last frame is what stays
            // stored.
            AdsSpUtil.getInstance(getActivity()).setString("clean_num", sizeText);
            mBinding.tvTips.setText(sizeText);
        });
        mValueAnimator.start();
        // The listener is attached after start(); its start callback is empty, while end and
        // cancel arrive on later frames.
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback is cleared once used, so the later flip end and a cancel at
                // destroy report nothing more.
                if (mCleanCallback != null) {
                    mCleanCallback.onCleanProgressFinished();
                    mCleanCallback = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled counter clears the callback, so the flip listener also reports
                // nothing afterwards.
                mCleanCallback = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /*设置清理动画*/
    private void startRubbishCleanProgressViewAnim(long delay) {
        // This listener does not clear the callback; it reports whenever the callback is still
        // set.
        mBinding.rubbishCleanProgressView.setOnFlipAnimationEndListener(() -> {
            if (mCleanCallback != null) {
                mCleanCallback.onCleanProgressFinished();
            }
        });
        if (delay > 0) {
            // Once the counter's duration has passed, mStarted is cleared and the view is redrawn;
            // after that, the cap-close listener below sets the flip flag.
            mBinding.rubbishCleanProgressView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBinding.rubbishCleanProgressView.mStarted = false;
                    mBinding.rubbishCleanProgressView.invalidate();
                }
            }, delay);
            mBinding.rubbishCleanProgressView.setOnCapCloseLisenter(() -> {
                LogUtils.dTag(TAG, "onCapClosed: ");
                mBinding.rubbishCleanProgressView.mIsStartFlipAnim = true;
                mBinding.rubbishCleanProgressView.invalidate();
            });
            mBinding.rubbishCleanProgressView.start(true);
        } else {
            // With no junk the flip starts at once, with no cap phase.
            mBinding.rubbishCleanProgressView.mIsStartFlipAnim = true;
            mBinding.rubbishCleanProgressView.invalidate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mValueAnimator is null here when no junk was selected, since only startRubbishSizeAnim
        // assigns it.
        cancelAnim(mValueAnimator);
    }

    @Override
    protected String getFragmentName() {
        return "CleanProgressFragment";
    }
}
