/*
 * Runs the cooldown stage. It spins the fan image and counts the shown temperature down from the
 * scanned value to a random lower one over 4 s, then reports that drop to the host through
 * CpuCoolerCallback. onActivityCreated reads the start temperature and source from the arguments
 * before startFanAnim uses them. The size of the random drop grows with the band of the start
 * temperature. It also stores the end temperature and detection time, and schedules a real
 * temperature refresh five minutes later.
 */
package com.dorrito.mrtq.cpucooler.cooldown;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.library.common.cache.SPUtils;
import com.sdk.clean.cpu.CpuUtils;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.BaseFragment;
import com.dorrito.mrtq.cpucooler.CpuCoolerCallback;
import com.dorrito.mrtq.util.CleaningRuleConfig;
import com.dorrito.mrtq.util.TemperatureUtils;

import java.text.DecimalFormat;
import java.util.Random;

public class CpuCoolerCooldownFragment extends BaseFragment {

    private ImageView mIvFan;
    private CpuCoolerCallback mCpuCoolerCallback;
    private TextView mTvTemp;
    private double startTemp;
    private String from;
    /**
     * Stays 0 until startFanAnim picks the drop. It is the value reported to the host.
     */
    float coolDown = 0;

    /**
     * startTemp and from go into the arguments bundle with ref, so a recreated fragment keeps them.
     */
    public CpuCoolerCooldownFragment() {
    }

    private CpuCoolerCooldownFragment(double startTemp, String from) {
        this.startTemp = startTemp;
        this.from = from;
    }

    public static CpuCoolerCooldownFragment newInstance(double startTemp, String from, String ref) {
        Bundle bundle = new Bundle();
        bundle.putString("ref", ref);
        bundle.putDouble("startTemp", startTemp);
        bundle.putString("from", from);
        // Logged when the fragment is built, not when it becomes visible.
        AnalyticsUtils.form2Ref("Weather_tools_cpu_cool_ing_page", ref);
        CpuCoolerCooldownFragment fragment = new CpuCoolerCooldownFragment(startTemp, from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getFragmentName() {
        return "CpuCoolerCooldownFragment";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement CpuCoolerCallback, otherwise the cast throws on attach.
        mCpuCoolerCallback = (CpuCoolerCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cpu_cooler_cooldown_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isAdded()) return;
        // These argument values replace the constructor fields and must be set before startFanAnim
        // reads startTemp and from.
        startTemp = getArguments().getDouble("startTemp");
        from = getArguments().getString("from");
        setupToolbarAndStatusbarColor(R.color.common_light_green_color);
        startFanAnim();
        // The 4000 ms delay matches the countdown duration, so the result follows the end of the
        // animation. coolDown is already set because startFanAnim ran first.
        mIvFan.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCpuCoolerCallback != null) {
                    mCpuCoolerCallback.onCpuCoolerCoolDownFinished(coolDown, "Weather_tools_cpu_cool_ing_page");
                    AnalyticsUtils.log3("Weather_tools_cpu_cool_complete");
                }
            }
        }, 4000);
        AnalyticsUtils.log3("Weather_tools_cpu_cool_begin");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fan animator repeats forever, so it must be cancelled here. The cleared callback
        // keeps the pending 4 s result from reaching a host that is gone.
        cancelAnim(mFanAnim);
        mCpuCoolerCallback = null;
    }

    private ObjectAnimator mFanAnim;

    private void startFanAnim() {
        // One linear full turn per second, restarted forever, gives a constant spin.
        mFanAnim = ObjectAnimator.ofFloat(mIvFan, "rotation", 0f, 360f);
        mFanAnim.setDuration(1000L);
        mFanAnim.setRepeatMode(ValueAnimator.RESTART);
        mFanAnim.setInterpolator(new LinearInterpolator());
        mFanAnim.setRepeatCount(ValueAnimator.INFINITE);
        mFanAnim.start();
        double temp = startTemp;

        if ("lock_screen_cpu_cooler".equals(from) || "ongoing_cool".equals(from)) {
            temp = startTemp;
        }

        // Drop bands: 45 and above gives 5.0–10.0, 35 and above gives 2.0–5.0, anything lower
        // gives 1.0–2.0. For example, a start of 40 with nextInt(31) returning 12 gives 32/10 =
        // 3.2.
        if (temp >= 45) {
            coolDown = (float) (50 + new Random().nextInt(51)) / 10f;
        } else if (temp >= 35) {
            coolDown = (float) (20 + new Random().nextInt(31)) / 10f;
        } else {
            coolDown = (float) (10 + new Random().nextInt(11)) / 10f;
        }


        double endTemp = startTemp - coolDown;
        // A negative result is lifted to 1. For example, a start of 3 with a drop of 5.0 ends at
        // 1, while coolDown stays 5.0.
        if (endTemp < 0) {
            endTemp = 1;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat((float) startTemp, (float) endTemp);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(4000L);
        DecimalFormat df = new DecimalFormat("0.0");
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Skips frames that arrive after the fragment has left its activity.
                if (getActivity() == null) {
                    return;
                }

                float value = (Float) animation.getAnimatedValue();
                String formatValue = df.format(value);

                if (SPUtils.getInstance().getBoolean("key_is_celsius_unit", true)) {
                    mTvTemp.setText(getActivity().getResources().getString(R.string.cpu_cooler_unit_celsius, formatValue));
                } else {
                    // Fahrenheit text comes from converting the raw float, not from the "0.0"
                    // formatted Celsius value.
                    formatValue = TemperatureUtils.celsius2Fahrenheit(value);

                    mTvTemp.setText(getActivity().getResources().getString(R.string.cpu_cooler_unit_fahrenheit, formatValue));
                }
            }
        });
        // With no drop to show there is no animation. For example, a start of 0.5 clamps its end
        // to 1, so the text keeps its layout value.
        if (startTemp > endTemp)
            valueAnimator.start();

        // Stored truncated. For example, 36.7 is saved as 36.
        SPUtils.getInstance().put("key_last_cpu_cool_temp", (int) endTemp);
        SPUtils.getInstance().put("cpu_tool_last_detect_time", System.currentTimeMillis());
        CleaningRuleConfig.putTimeStamp("CoolActivity");

        // This handler is not tied to the fragment, so the refresh still runs after the fragment
        // is destroyed.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        //5分钟后刷新真实温度
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CpuUtils.refreshRealTemp();
            }
        }, 300000L);

    }

    private void initViews(View view) {
        // Looked up in onViewCreated, which runs before onActivityCreated starts the animations
        // that use these views.
        mIvFan = view.findViewById(R.id.iv_cpu_cooler_fan);
        mTvTemp = view.findViewById(R.id.tv_cpu_cooler_temp_count);
    }

}
