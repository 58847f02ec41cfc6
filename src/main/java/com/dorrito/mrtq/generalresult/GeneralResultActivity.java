/*
 * Shows a result screen. onCreate tints the status bar, builds the toolbar, asks ConfigApiUtil for
 * the result fragment from the intent extras and places it in the frame, and requests a
 * full-screen ad unless the first description equals "连接失败". It also starts loading a back ad.
 * onBackPressed later uses a press counter so that the first back press shows that ad in the same
 * frame and only a later press leaves. The toolbar arrow goes through the same counter, while
 * onResume forwards to the MJAd SDK.
 */
package com.dorrito.mrtq.generalresult;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.library.common.app.NetworkUtils;
import com.renrimex.mjadsdk.MJAd;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.ad.AdsHelper;
import com.dorrito.mrtq.base.BaseFragment;
import com.dorrito.mrtq.base.BaseWebViewActivity;
import com.dorrito.mrtq.toastlib.ToastLib;
import com.dorrito.mrtq.util.ConfigApiUtil;

import java.util.List;

/**
 * 所有传入的字符串参数允许为null
 * <p/>
 * 注：
 * 需要中转的入口，除了传入BACK_TEXT，EXTRA_DESCRIPTION1，EXTRA_DESCRIPTION2
 * 还需要传入
 * ref，即引用，分类统计
 * from，即中转渠道，可以理解为ref的父标签
 * 这些都可以在{@link GeneralResultActivity} bundle中得到
 */
public class GeneralResultActivity extends AppCompatActivity {

    /**
     * Matched case-insensitively against "NetAccelerationActivity" to decide whether the
     * deep-speed view gets a click handler; it is passed to the fragment as "unknown" when absent.
     */
    public static final String EXTRA_FROM = "extra_from";

    public static final String EXTRA_BACK_TEXT = "back_text";

    public static final String EXTRA_DESCRIPTION1 = "extra_description1";

    public static final String EXTRA_DESCRIPTION2 = "extra_description2";
    private ImageView iv_happy;
    protected BaseFragment mResultFragment;

    private FrameLayout frameLayout;
    /**
     * Counts onBackPressed calls; it is never reset here, so only the first press is diverted to
     * the ad.
     */
    private int backCount = 0;
    private boolean isReward =false;
    private MJAdView mjRewardAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor needs API 21, so older devices keep the theme's status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#368DEA"));
        }
        setContentView(R.layout.activity_general_result);
        frameLayout = findViewById(R.id.activity_general_result_frame);
        final String from = getIntent().getStringExtra(EXTRA_FROM);

        // For any other source, the deep-speed view gets no listener from this code.
        if ("NetAccelerationActivity".equalsIgnoreCase(from)) {
            TextView textView = findViewById(R.id.general_result_deep_speed);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.log3("WiFiKey_tools_wifi_network_speed_deep");
                    // Each click is logged, but the toast appears only when NetworkUtils reports
                    // no connection.
                    if (!NetworkUtils.isConnected()){
                        ToastLib.showShortBottomToast(GeneralResultActivity.this, "无网络连接，请稍候再试~");
                    }
                }
            });
        }
        // Starts the back-ad load that onBackPressed shows through AdsHelper.showBackAds on the
        // first press.
        AdsHelper.loadBackAds(this);
        setupToolbar();
        final String des1 = getIntent().getStringExtra(EXTRA_DESCRIPTION1);
        final String des2 = getIntent().getStringExtra(EXTRA_DESCRIPTION2);
        // With no extras at all, the fragment gets "unknown", "清理完成", "", three null strings, and
        // -1 for both ints.
        final String fromOrUnknown = from == null ? "unknown" : from;
        mResultFragment = ConfigApiUtil.getGeneralResultFragment(
                fromOrUnknown,
                des1 == null ? "清理完成" : des1,
                des2 == null ? "" : des2,
                getIntent().getStringExtra("text1_special"),
                getIntent().getStringExtra("com.dorrito.mrtq.from"),
                getIntent().getStringExtra("ref"),
                getIntent().getIntExtra("leftIconRes", -1),
                getIntent().getIntExtra("headColor", -1));
        // commitAllowingStateLoss does not throw if the activity state is already saved; the
        // replacement may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_general_result_frame, mResultFragment)
                .commitAllowingStateLoss();

        // This compares the raw des1, not the defaulted one, so a null des1 still shows the ad;
        // calling equalsIgnoreCase on the literal cannot throw on null.
        if (!"连接失败".equalsIgnoreCase(des1)) {
            fullScreenAD();
        }
        iv_happy = findViewById(R.id.iv_happy);
        // Opens the web page with the type, url and ref extras, then logs the click.
        iv_happy.setOnClickListener(view -> {
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("type", "开心一刻");
            intent.putExtra("url", "https://h5.example/show_h5/kxyk/#/");
            intent.putExtra("ref","Weather_tools_result_page");
            startActivity(intent);
            AnalyticsUtils.log2("Weather_result_happy_moment");
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MJAd.onResume(this);
    }

    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // A null extra falls back to "返回"; an empty string is used as given.
        final String backText = getIntent().getStringExtra(EXTRA_BACK_TEXT);
        if (backText != null) {
            toolbar.setTitle(backText);
        } else {
            toolbar.setTitle("返回");
        }

        // This must come before getSupportActionBar, which only then refers to this toolbar.
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Routing the arrow through onBackPressed makes it follow the same ad-first counter as the
        // hardware back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralResultActivity.this.onBackPressed();
            }
        });
    }

    private void fullScreenAD() {
        MJAdConfig.Builder mjAdConfig = new MJAdConfig.Builder()
                .activity(this)
                .isSdkContainer(true)
                .posId("YOUR_AD_POS_ID");
        App.showAd(mjAdConfig, new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> adViewList) {

                Log.i("Ads", "GeneralTransitionFragment_onAdLoadSuccess");
                // Only the first returned view is shown; a null or empty list shows nothing.
                if (adViewList != null && adViewList.size() > 0) {
                    MJAdView mjAdView = adViewList.get(0);
                    mjAdView.show(GeneralResultActivity.class.getSimpleName(), null);
                }
            }

            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                super.onAdLoadFail(errorModel);

            }

            @Override
            public void onAdShow() {
                super.onAdShow();

            }

            @Override
            public void onAdDismiss(MJAdView ad) {
                super.onAdDismiss(ad);
                Log.i("Ads", "GeneralTransitionFragment_onAdDismiss");

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.i("Ads", "GeneralTransitionFragment_onAdClicked");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes at once, without passing through the back-press counter.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // the first back press shows the back ad, later ones leave the page
        backCount++;
        // First press: backCount becomes 1 and the ad is shown. Second press: 2 > 1, so the page
        // closes, as does any later press.
        if (backCount > 1) {
            super.onBackPressed();
        } else {
            AdsHelper.showBackAds(this, frameLayout);
        }


    }
}
