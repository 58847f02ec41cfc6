/*
 * Runs the boost screen: once the host activity exists it starts an endless ring rotation, then
 * kills each app of the boost list on an io thread, pausing between kills so the whole pass lasts
 * about BOOST_TIME. Each kill is reported to the main thread, where showStoppedApp shrinks that
 * app's icon and shows its place in the list. When the pass completes, the time is stored through
 * MemoryUtils and the host, through its BoostCallback, is told which result page to open.
 * onDestroy stops the ring and disposes the subscription.
 */
package com.dorrito.mrtq.boost.progress;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.library.common.LogUtils;
import com.sdk.clean.BoostMaster;
import com.sdk.clean.model.BoostAppBean;
import com.sdk.clean.utils.MemoryUtils;
import com.sdk.clean.utils.PackageUtil;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.BaseFragment;
import com.dorrito.mrtq.boost.BoostCallback;
import com.dorrito.mrtq.databinding.BoostProgressFragmentBinding;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Stops the apps saved by the loading screen one by one while the ring spins, then tells the host
 * that the boost is done.
 */
public class BoostProgressFragment extends BaseFragment {
    /**
     * Log tag for boost failures.
     */
    private static final String TAG = BoostProgressFragment.class.getSimpleName();
    /**
     * 加速总时长
     */
    private static final long BOOST_TIME = 3000;

    /**
     * Set in onCreateView; read by the ring animation and by showStoppedApp.
     */
    private BoostProgressFragmentBinding mBinding;
    private BoostCallback mBoostCallback;
    private ObjectAnimator mCircleAnim;
    private Disposable mDisposable;

    /**
     * Logs the page-source event with ref, then returns the fragment with an empty argument
     * bundle.
     */
    public static BoostProgressFragment newInstance(String from, String ref) {
        Bundle args = new Bundle();
        BoostProgressFragment fragment = new BoostProgressFragment();
        fragment.setArguments(args);
        AnalyticsUtils.form2Ref("Weather_tools_super_speed_ing_page", ref);
        return fragment;
    }

    /**
     * The host must implement BoostCallback, or the cast below throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBoostCallback = (BoostCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = BoostProgressFragmentBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Returns early when the fragment is no longer attached, so neither the animation nor the
        // boost starts.
        if (!isAdded()) {
            return;
        }
        setupToolbarAndStatusbarColor(R.color.color_368dea);
        // Starting the ring before boost() keeps it spinning for the whole pass.
        startCircleAnim();
        boost();
        AnalyticsUtils.log3("Weather_tools_super_speed_ing");
    }

    private void startCircleAnim() {
        mCircleAnim = ObjectAnimator.ofFloat(mBinding.ivBoostCircle, "rotation", 0f, 360f);
        mCircleAnim.setDuration(800);
        mCircleAnim.setInterpolator(new LinearInterpolator());
        mCircleAnim.setRepeatCount(ValueAnimator.INFINITE);
        mCircleAnim.start();
    }

    /**
     * 逐个结束选中的应用，总时长约 BOOST_TIME
     */
    private void boost() {
        List<BoostAppBean> apps = BoostMaster.getInstance().getBoostAppList();
        // Spreads BOOST_TIME over the apps: 4 apps give 3000 / 4 = 750 ms each. An empty list uses
        // the divisor 1, which means one 3000 ms wait.
        long interval = BOOST_TIME / Math.max(apps.size(), 1);
        mDisposable = Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            // Each app is killed, its index sent, then the thread sleeps, so the UI for app i
            // shows during the pause before app i+1.
            for (int i = 0; i < apps.size(); i++) {
                PackageUtil.killPackage(apps.get(i).getPackageName());
                emitter.onNext(i);
                SystemClock.sleep(interval);
            }
            if (apps.isEmpty()) {
                SystemClock.sleep(interval);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> showStoppedApp(apps.get(i), i + 1, apps.size(), interval),
                        throwable -> LogUtils.eTag(TAG, "boost fail: throwable=" + throwable),
                        () -> {
                            // Reached only after every index was emitted; an error skips this
                            // block, so the host is not told and only a log line is written.
                            MemoryUtils.putTimeStamp(System.currentTimeMillis());
                            if (mBoostCallback != null) {
                                // 没有可结束的应用时，结果页显示为已是最佳状态
                                mBoostCallback.onBoostProgressFinished(apps.isEmpty() ? "boost_cooler_finish_page" : "boost_finish_page",
                                        "Weather_tools_super_speed_ing_page");
                            }
                        });
    }

    /**
     * index is 1-based: the third of 4 apps shows "3 / 4".
     */
    private void showStoppedApp(BoostAppBean app, int index, int count, long interval) {
        mBinding.ivAppIcon.setImageDrawable(app.getAppIcon());
        // Resets the scale that the previous shrink left at 0, so the next shrink, which lasts one
        // interval, starts from full size.
        mBinding.ivAppIcon.setScaleX(1f);
        mBinding.ivAppIcon.setScaleY(1f);
        mBinding.ivAppIcon.animate().scaleX(0f).scaleY(0f).setDuration(interval).start();
        mBinding.tvBoostApp.setText("正在加速 " + app.getAppLabel() + "\n" + index + " / " + count);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAnim(mCircleAnim);
        // Disposing stops further onNext and onComplete calls from reaching the main thread, so
        // showStoppedApp and the callback do not run after destroy.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    protected String getFragmentName() {
        return "BoostProgressFragment";
    }
}
