/*
 * Runs a network speed test and then hands the numbers to a generic result page. initView starts
 * spinners on the delay, download and upload icons and, two seconds later, builds and starts a
 * SpeedManager. Its callbacks put results on screen through a main-looper Handler: the delay
 * first, then the download speed at once, the upload speed 3000 ms after finishSpeed, and a second
 * starSpeed call at 4000 ms. By then setSpeedView has normally set isSpeed, so that second call
 * saves a timestamp and descriptions, opens GeneralResultActivity and finishes. Back is refused
 * while a connection exists, and onDestroy drops pending posts.
 */
package com.dorrito.mrtq.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.library.common.app.NetworkUtils;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.BaseActivity2;
import com.dorrito.mrtq.base.mvp.BasePresenter;
import com.dorrito.mrtq.generalresult.GeneralResultActivity;
import com.dorrito.mrtq.toastlib.ToastLib;
import com.tools.speedlib.SpeedManager;
import com.tools.speedlib.listener.SpeedListener;
import com.tools.speedlib.utils.ConverUtil;

/**
 * wifi测速页面
 */
public class SpeedActivity extends BaseActivity2 {
    private ImageView iv_delay, iv_down, iv_up; //测速图标
    private TextView tx_delay, tx_down, tx_up, tv_speed_num, tv_speed_desc; //数值
    private ImageView iv_back; //返回
    /**
     * Every UI change from the finishSpeed callback is posted through this handler; onDestroy sets
     * it to null, which the null checks before each post rely on.
     */
    private Handler mHandle = new Handler(Looper.getMainLooper());//更新ui
    /**
     * Reassigned three times in finishSpeed; each post already holds its own Runnable, so
     * reassigning does not cancel an earlier post.
     */
    private Runnable mRun;
    private SpeedManager speedManager;
    /**
     * Chooses starSpeed's branch: false starts a test, true opens the result page.
     */
    private boolean isSpeed = false; //测速是否已完成
    private String speedNum = "";
    private boolean isCanBack = false;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).init();

        iv_back = findViewById(R.id.iv_back);
        // While connected, the back icon only shows a wait toast; it closes the page only when
        // there is no connection, the same rule onBackPressedSupport applies.
        iv_back.setOnClickListener(view -> {
            if (NetworkUtils.isConnected()) {
                ToastLib.showShortBottomToast(this, "正在测速，请稍等");
            } else {
                finish();
            }
        });
        tx_delay = findViewById(R.id.tx_delay);
        tx_down = findViewById(R.id.tx_down);
        tx_up = findViewById(R.id.tx_up);

        iv_delay = findViewById(R.id.iv_speed_delay);
        iv_down = findViewById(R.id.iv_speed_down);
        iv_up = findViewById(R.id.iv_speed_up);
        tv_speed_num = findViewById(R.id.tv_speed_num);
        tv_speed_desc = findViewById(R.id.tv_speed_desc);
        // On first entry isSpeed is false, so this call starts a measurement rather than opening
        // the result page.
        starSpeed();

        AnalyticsUtils.form2Ref("Weather_tools_measure_speed_ing_page",getIntent().getStringExtra("ref"));
    }

    private void starSpeed() {
        // Without a connection only a toast appears, on the first call and on the follow-up call
        // after the test alike.
        if (NetworkUtils.isConnected()) {
            if (!isSpeed) {
                startAnimation(iv_delay);
                startAnimation(iv_down);
                startAnimation(iv_up);

                tv_speed_desc.setText("正在测试网络延迟");
                // start() runs 2000 ms later, so the spinners turn before measuring begins.
                mHandle.postDelayed(() -> start(), 2000);
                AnalyticsUtils.log3("Weather_tools_measure_speed_ing");
            } else {
                AnalyticsUtils.log3("Weather_tools_measure_speed_complete");
                AnalyticsUtils.form2Ref("Weather_tools_measure_speed_done_page",getIntent().getStringExtra("ref"));
                putLastRunTimeStamp();
                Intent intent = new Intent(this, GeneralResultActivity.class);
                intent.putExtra("back_text", "WiFi测速");
                // Both descriptions are read back from the labels the callbacks filled, so they
                // match what the screen shows.
                String description1 = "下载速度 " + tv_speed_num.getText().toString();
                String description2 = "上传 " +tx_up.getText().toString()+"  |  "+ "延迟 " + tx_delay.getText().toString();
                // Stored in this activity's own preferences by two separate apply() calls, and
                // also sent as extras.
                getPreferences(MODE_PRIVATE).edit().putString("extra_description1", description1).apply();
                getPreferences(MODE_PRIVATE).edit().putString("extra_description2", description2).apply();
                intent.putExtra("extra_description1", description1);
                intent.putExtra("extra_description2", description2);
                intent.putExtra(SOURCE, "main_list_speed");
                intent.putExtra("extra_from", SpeedActivity.class.getSimpleName());
                intent.putExtra("ref","Weather_tools_measure_speed_done_page");
                startActivity(intent);
                // Finishing after startActivity leaves the result page in place of this one.
                finish();
            }
        } else {
            ToastLib.showShortBottomToast(this, "当前无网络连接，请检查网络连接后重试");
        }
    }

    /**
     * 开始测速
     */
    private void start() {
        speedManager = new SpeedManager.Builder()
                .setNetDelayListener(delay -> {
                    stopAnimation(iv_delay);
                    // The delay text is set directly, while the status line change is posted
                    // through the handler.
                    tx_delay.setText(delay);

                    mRun = () -> tv_speed_desc.setText("正在测试下载速度");
                    if (null != mHandle) {
                        mHandle.post(mRun);
                    }
                })
                .setSpeedListener(new SpeedListener() {
                    @Override
                    public void speeding(long downloadSpeed, long uploadSpeed) {
                        // The formatted value is discarded; nothing on screen changes until
                        // finishSpeed.
                        ConverUtil.fomartSpeed(downloadSpeed);
                    }

                    @Override
                    public void finishSpeed(long downloadSpeed, long uploadSpeed) {

                        // The first two entries of the returned array are joined for display, here
                        // and in setSpeedView.
                        final String[] downSpeed = ConverUtil.fomartSpeed(downloadSpeed);

                        mRun = () -> {
                            stopAnimation(iv_down);
                            tx_down.setText(downSpeed[0] + downSpeed[1]);
                            tv_speed_desc.setText("正在测试上传速度");
                        };
                        if (null != mHandle) {
                            mHandle.post(mRun);
                        }

                        //获取上传速度
                        mRun = () -> {
                            String[] upSpeed = ConverUtil.fomartSpeed(uploadSpeed);
                            stopAnimation(iv_up);
                            tx_up.setText(upSpeed[0] + upSpeed[1]);
                            tv_speed_desc.setText("当前网络速度");

                            setSpeedView(downloadSpeed, downSpeed);
                        };
                        if (null != mHandle) {
                            // Timeline from the finishSpeed call: download result at once, upload
                            // result after 3000 ms, and at 4000 ms the starSpeed call below.
                            mHandle.postDelayed(mRun, 3000);
                        }

                        mRun = () -> {
                            starSpeed();
                        };
                        if (null != mHandle) {
                            mHandle.postDelayed(mRun, 4000);
                        }
                    }
                })
                .setPindCmd("61.135.169.125")//ping命令
                .setSpeedCount(100)
                .setSpeedTimeOut(2000)//每次检测时长（毫秒）
                .builder();

        // Results come back only through the delay and speed listeners set above.
        speedManager.startSpeed();
    }


    @Override
    protected String getActivityName() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_speed;

    }


    /**
     * 更新测速视图显示
     */
    private void setSpeedView(long downloadSpeed, String[] downSpeed) {
        // If the formatted array is null or not two entries long, isSpeed stays false and the 4000
        // ms starSpeed call starts a whole new test instead of opening the result page.
        if (downSpeed != null && 2 == downSpeed.length) {
            isSpeed = true;
            speedNum = downSpeed[0] + downSpeed[1];
            tv_speed_num.setText(downSpeed[0] + downSpeed[1]);
        }
    }


    @Override
    protected void initData() {

    }

    /**
     * 动画的启动
     */
    public void startAnimation(ImageView iv_image) {
        // Each call clears all three value labels, not only the one for this icon.
        tx_delay.setText("");
        tx_down.setText("");
        tx_up.setText("");

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        iv_image.setVisibility(View.VISIBLE);
        if (animation != null) {
            iv_image.startAnimation(animation);
        } else {
            iv_image.setAnimation(animation);
            iv_image.startAnimation(animation);
        }
    }

    /**
     * 停止动画
     */
    public void stopAnimation(ImageView iv_image) {
        // Clearing the animation first stops the rotation before the icon is hidden.
        iv_image.clearAnimation();
        iv_image.setVisibility(View.GONE);
    }

    @Override
    protected boolean hasFragment() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Results of a test still running find no handler and open no result page.
        mHandle.removeCallbacksAndMessages(null);
        // With the handler null, a finishSpeed callback arriving after destruction skips every
        // post.
        mHandle = null;
    }

    @Override
    public void onBackPressedSupport() {
        // Same rule as the back icon: leaving is allowed only without a connection.
        if (NetworkUtils.isConnected()) {
            ToastLib.showShortBottomToast(this, "正在测速，请稍等");
        } else {
            finish();
        }
    }

    private long getLastRunTimeStamp() {
        // Returns 0 when no run was ever recorded.
        return getPreferences(MODE_PRIVATE).getLong("last_run_timestamp", 0);
    }

    private void putLastRunTimeStamp() {
        // Wall-clock milliseconds, written when the result page is opened.
        getPreferences(MODE_PRIVATE).edit().putLong("last_run_timestamp", System.currentTimeMillis()).apply();
    }

    @Override
    public void onDialogError(String msg) {

    }
}
