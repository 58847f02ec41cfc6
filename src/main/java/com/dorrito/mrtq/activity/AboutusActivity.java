/*
 * Shows the about screen: the app version, two links that open a web view with the service
 * agreement or the privacy policy, and a hidden tap target. Five taps on that target within one
 * second reveal a channel label and a device identifier. start() passes a "ref" extra, which
 * onCreate reports to analytics as the page's source. Tap detection keeps its state in the mHits
 * array of timestamps, which continuousClick shifts on every click.
 */
package com.dorrito.mrtq.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import com.library.common.app.AppUtils;
import com.library.common.cache.SPUtils;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.StatusBarUtil;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.BaseActivity;
import com.dorrito.mrtq.base.BaseWebViewActivity;
import com.dorrito.mrtq.databinding.AboutusActivityBinding;
import com.dorrito.mrtq.toastlib.ToastLib;
import com.dorrito.mrtq.util.SystemUitls;

import java.util.HashMap;
import java.util.Map;

public class AboutusActivity extends BaseActivity {
    /**
     * Window in milliseconds that all COUNTS taps must fall inside; it is compared against
     * SystemClock.uptimeMillis values.
     */
    static final long DURATION = 1000;
    static final int COUNTS = 5;
    /**
     * Uptime of the last COUNTS taps, oldest at index 0; slots start at 0, which fails the time
     * check once uptime exceeds DURATION, so fewer than five taps never trigger.
     */
    long[] mHits = new long[COUNTS];

    private AboutusActivityBinding mBinding;
    private Map map = new HashMap();

    /**
     * The ref extra is read in onCreate and sent with the page-view event.
     */
    public static void start(Context context,String ref) {
        Intent starter = new Intent(context, AboutusActivity.class);
        starter.putExtra("ref",ref);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.aboutus_activity);
        setupToolBar();

        mBinding.aboutusAppVersion.setText(String.valueOf(AppUtils.getAppVersionName()));


        // Both links open BaseWebViewActivity with a title string under "type" and the page
        // address under "url".
        mBinding.tvService.setOnClickListener(view -> {
            Intent intent = new Intent(this,BaseWebViewActivity.class);
            intent.putExtra("type","服务协议");
            intent.putExtra("url","https://app.example/h5/mrtq/agreement.html");
            startActivity(intent);
        });
        mBinding.tvPrivacy.setOnClickListener(view -> {
            Intent intent = new Intent(this,BaseWebViewActivity.class);
            intent.putExtra("type","隐私政策");
            intent.putExtra("url", "https://app.example/h5/mrtq/privacy.html");
            startActivity(intent);
        });
        //数据打点
        AnalyticsUtils.form2Ref("Weather_tools_about_page", getIntent().getStringExtra("ref"));
        mBinding.clickToChannel.setOnClickListener(view -> {
            continuousClick(COUNTS, DURATION);
        });

    }

    /**
     * 连续五次点击
     * @param count
     * @param time
     */
    private void continuousClick(int count, long time) {
        // Shift every timestamp one slot left, dropping the oldest, so the last slot is free for
        // the tap being handled now.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length-1);
        //实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于time，即连续点击
        mHits[mHits.length-1] = SystemClock.uptimeMillis();
        // Example: taps at uptime 100, 300, 500, 700, 900 leave 100 in slot 0, and 100 >= 900 -
        // 1000 holds, so this fires; if the first of the five came 1200 ms before the last, it
        // fails and the next tap retries with the window moved by one.
        if (mHits[0] >= (SystemClock.uptimeMillis()-time)) {
            // Clearing to zeros means five fresh taps are needed before this fires again.
            mHits = new long[count];//重新初始化数组
            ToastLib.showShortBottomToast(this,"连续点击了5次");
            mBinding.aboutChannel.setText("mrtq_vivo");
            // Identifier fallback order: the stored "oaid" preference, then IMEI, then Android ID;
            // the text prefix shows which one was used.
            String oaid = SPUtils.getInstance().getString("oaid");
            if(!TextUtils.isEmpty(oaid)){
                mBinding.aboutOaid.setText("oaid:" + oaid);
            }else {
                String imei = SystemUitls.getIMEI();
                if(!TextUtils.isEmpty(imei)){
                    mBinding.aboutOaid.setText("imei:" + imei);
                }else {
                    mBinding.aboutOaid.setText("aid:" + SystemUitls.getAndroidId());
                }
            }
        }
    }


    /**
     * setSupportActionBar must run before getSupportActionBar, and the latter can still return
     * null, hence the check.
     */
    private void setupToolBar(){
        mBinding.toolbar.setTitle(R.string.about_us_title);
        StatusBarUtil.darkMode(this,true);
        // setElevation needs Lollipop, so older devices skip flattening the toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mBinding.toolbar.setElevation(0);
        setSupportActionBar(mBinding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }



}
