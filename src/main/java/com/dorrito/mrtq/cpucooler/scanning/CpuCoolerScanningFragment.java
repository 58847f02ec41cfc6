/*
 * Runs the CPU scan screen: on activity creation it stores the scan time, starts the scan line
 * bouncing and reads the CPU temperature on an io thread. The value reaches startTempAnim on the
 * main thread, which counts the text up from 0 to it over SCAN_TIME. After the same delay it hands
 * the raw value to the host through CpuCoolerCallback. A failed read is only logged, so the
 * count-up and the callback never start while the line keeps moving. onDestroy cancels both
 * animators and disposes the read.
 */
package com.dorrito.mrtq.cpucooler.scanning;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.common.LogUtils;
import com.library.common.app.ScreenUtils;
import com.library.common.cache.SPUtils;
import com.sdk.clean.cpu.CpuUtils;
import com.dorrito.lock.utils.GuideSpUtil;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.BaseFragment;
import com.dorrito.mrtq.cpucooler.CpuCoolerCallback;
import com.dorrito.mrtq.util.TemperatureUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;

/**
 * Sweeps a scan line over the chip while the CPU temperature is read and counted up, then hands
 * the temperature to the host for the cooldown.
 */
public class CpuCoolerScanningFragment extends BaseFragment {
    private static final String TAG = CpuCoolerScanningFragment.class.getSimpleName();
    /**
     * 检测时长
     */
    private static final long SCAN_TIME = 3000;

    private CpuCoolerCallback mCpuCoolerCallback;
    private ImageView mIvScanLine;
    private TextView mTvTemp;
    private ObjectAnimator mScanLineAnim;
    private ValueAnimator mTempAnim;
    private Disposable mDisposable;

    public static CpuCoolerScanningFragment newInstance(String from) {
        CpuCoolerScanningFragment fragment = new CpuCoolerScanningFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement CpuCoolerCallback, or this cast throws ClassCastException.
        mCpuCoolerCallback = (CpuCoolerCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cpu_cooler_scanning_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up here so they are set before onActivityCreated uses them.
        mIvScanLine = view.findViewById(R.id.iv_cpu_cooler_scan_line);
        mTvTemp = view.findViewById(R.id.tv_cpu_cooler_scan_temp);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isAdded()) {
            return;
        }
        // 记录检测时间，间隔内再次进入直接显示结果
        GuideSpUtil.getInstance(getContext()).setLong("home_cpu_cooler_btn_time", System.currentTimeMillis());
        startScanLineAnim();
        mDisposable = Observable.fromCallable(CpuUtils::getCpuTemp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::startTempAnim, throwable -> LogUtils.eTag(TAG, "read temp fail: throwable=" + throwable));
    }

    private void startScanLineAnim() {
        // Moves from 0 to 156 dp downward, 750 ms each way; REVERSE makes each repeat run back up
        // instead of jumping to the top.
        mScanLineAnim = ObjectAnimator.ofFloat(mIvScanLine, "translationY", 0f, ScreenUtils.dip2px(156));
        mScanLineAnim.setDuration(750);
        mScanLineAnim.setRepeatMode(ValueAnimator.REVERSE);
        mScanLineAnim.setRepeatCount(ValueAnimator.INFINITE);
        mScanLineAnim.start();
    }

    /**
     * 温度从 0 数到检测值，结束后进入降温
     */
    private void startTempAnim(float temp) {
        // One decimal place: 42.37 shows as "42.4".
        DecimalFormat df = new DecimalFormat("0.0");
        mTempAnim = ValueAnimator.ofFloat(0f, temp);
        mTempAnim.setDuration(SCAN_TIME);
        mTempAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mTempAnim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // The unit setting is read on every frame and defaults to Celsius when unset.
            if (SPUtils.getInstance().getBoolean("key_is_celsius_unit", true)) {
                mTvTemp.setText(getString(R.string.cpu_cooler_unit_celsius, df.format(value)));
            } else {
                // Only the displayed text is converted; the temp later passed to the host stays as
                // read.
                mTvTemp.setText(getString(R.string.cpu_cooler_unit_fahrenheit, TemperatureUtils.celsius2Fahrenheit(value)));
            }
        });
        mTempAnim.start();
        // Fires after SCAN_TIME, the animator's duration, so the host gets the value as the
        // count-up ends.
        mTvTemp.postDelayed(() -> {
            if (mCpuCoolerCallback != null) {
                mCpuCoolerCallback.onCpuCoolerScanningFinished(temp);
            }
        }, SCAN_TIME);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAnim(mScanLineAnim);
        cancelAnim(mTempAnim);
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    protected String getFragmentName() {
        return "CpuCoolerScanningFragment";
    }
}
