/*
 * Hosts a web page from the "url" extra in an AgentWeb view inside web_container, under a toolbar
 * whose label comes from the "type" extra, and may add a native ad to the same container. initView
 * has to run before initData, because initData needs both the container and the url it sets.
 * Lifecycle callbacks and key presses are passed to AgentWeb first, then to the default handling.
 */
package com.dorrito.lock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.just.agentweb.AgentWeb;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.ad.AdHelp;
import com.dorrito.ad.AdPosId;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.LockScreenSDK;
import com.dorrito.lock.R;
import com.dorrito.lock.utils.StatusBarUtil;

import java.util.List;

public class WebViewActivity extends Activity  {


    private static final String TAG = "BaseWebViewActivity";
    private Toolbar tb_web;
    protected AgentWeb mAgentWeb;
    private TextView tv_back;
    private LinearLayout mLinearLayout;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
        initData();
    }

    protected void initView() {
        try {
            // Any failure while adding the flag is only printed, so the rest of the setup still
            // runs.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tb_web = this.findViewById(R.id.tb_web);
        tv_back = this.findViewById(R.id.tv_back);
        mLinearLayout = this.findViewById(R.id.web_container);
        StatusBarUtil.setPaddingSmart(this, tb_web);
        StatusBarUtil.darkMode(this, true);
        // Logs the page view together with the caller's "ref" extra.
        AnalyticsUtils.form2Ref("Weather_happy_moment_page",getIntent().getStringExtra("ref"));
        tv_back.setText("返回");
        if (getIntent() != null) {
            String type = getIntent().getStringExtra("type");
            // An empty or missing type hides the toolbar; otherwise the type text replaces the
            // default back label.
            if(TextUtils.isEmpty(type)){
                tb_web.setVisibility(View.GONE);
            }else {
                tv_back.setText(type);
            }
            url = getIntent().getStringExtra("url");
        }
        // The ad is requested only when the url contains that fixed host prefix.
        if(url.contains("https://cpu.baidu.com"))
            showAds();
        // This check is independent of the one above, so both ads can load into the same
        // container.
        if (getIntent() != null && "开心一刻".equalsIgnoreCase(getIntent().getStringExtra("type"))){
            showAdsFun();
        }
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showAds(){
        MJAdConfig.Builder adConfig = new MJAdConfig.Builder()
                .activity(this)
                .posId(AdPosId.BD_NV_AD_ID)
                .isSdkContainer(true);
        AdHelp.showAd(adConfig, new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> nativeAdViewList) {
                if (nativeAdViewList != null && nativeAdViewList.size() > 0) {
                    MJAdView adModel = nativeAdViewList.get(0);
                    // The ad goes into the web container, with isSdkContainer set to true in the
                    // config.
                    adModel.show(mLinearLayout);
                }
            }

        }, LockScreenSDK.isInAdVipState());
    }

    private void showAdsFun(){
        MJAdConfig.Builder adConfig = new MJAdConfig.Builder()
                .activity(this)
                .posId(AdPosId.FUN_MOMENT_H5_AD)
                .isSdkContainer(true);
        AdHelp.showAd(adConfig, new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> nativeAdViewList) {
                if (nativeAdViewList != null && nativeAdViewList.size() > 0) {
                    MJAdView adModel = nativeAdViewList.get(0);
                    adModel.show(mLinearLayout);
                }
            }

        }, LockScreenSDK.isInAdVipState());
    }

    /**
     * Attaches a full-size AgentWeb view with the default progress indicator to the container and
     * starts loading url.
     */
    protected void initData() {
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first, so while the page has history a back key goes to the page
        // rather than closing the activity.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own pause; resume and destroy below notify
        // AgentWeb first in the same way.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

}
