/*
 * Shows a URL from the launching intent in an AgentWeb view placed in the web_container layout.
 * initView reads the intent: an empty "type" extra hides the toolbar, and otherwise that extra
 * becomes the back label. initView also reads the url and may request an ad into the same
 * container. initData then builds the web view and loads that url, so url and mLinearLayout must
 * already be set by initView. Pause, resume, destroy and key events are forwarded to AgentWeb so
 * the page follows the activity's lifecycle.
 */
package com.dorrito.mrtq.base;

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
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.StatusBarUtil;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.mvp.BasePresenter;
import com.dorrito.mrtq.constant.AdPosId;

import java.util.List;

public class BaseWebViewActivity extends BaseActivity2 {

    /**
     * Taken from the "url" extra in initView and loaded in initData.
     */
    private String url;
    /**
     * Created in initData; the lifecycle and key overrides all dereference it, so they assume
     * initData has run.
     */
    protected AgentWeb mAgentWeb;
    private Toolbar tb_web;
    private TextView tv_back;
    private LinearLayout mLinearLayout;
    private static final String TAG = "BaseWebViewActivity";

    @Override
    protected boolean hasFragment() {
        return false;
    }

    @Override
    protected void initView() {
        try {
            // Lets the page appear over the lock screen; a failure here is only logged and the
            // page still loads.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tb_web = findViewById(R.id.tb_web);
        tv_back = findViewById(R.id.tv_back);
        mLinearLayout = findViewById(R.id.web_container);
        StatusBarUtil.setPaddingSmart(this, tb_web);
        StatusBarUtil.darkMode(this, true);
        // Reports the page view together with whatever "ref" extra the caller passed.
        AnalyticsUtils.form2Ref("Weather_happy_moment_page", getIntent().getStringExtra("ref"));
        if (getIntent() != null) {
            tv_back.setText("返回");
            String type = getIntent().getStringExtra("type");
            // No type means no toolbar at all; a type such as a section name replaces the default
            // back label text.
            if (TextUtils.isEmpty(type)) {
                tb_web.setVisibility(View.GONE);
            } else {
                tv_back.setText(type);
            }
            url = getIntent().getStringExtra("url");
        }

        // Only URLs containing a fixed host prefix get the native ad slot.
        if(url.contains("https://cpu.baidu.com")){
            showAds();
        }
        // A second ad slot is used only when the type extra equals one fixed label, compared
        // ignoring case.
        if (getIntent() != null && "开心一刻".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
            showAdsFun();
        }
        // The back label closes the page rather than navigating web history.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Requests one ad from the ad position passed to App.showAd and shows the first returned view
     * in the web container.
     */
    private void showAds() {
        App.showAd(new MJAdConfig.Builder().activity(this).posId(AdPosId.BD_NV_AD_ID).isSdkContainer(true), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> mjAdViews) {
                if(mjAdViews != null && mjAdViews.size() > 0) {
                    // An empty or null ad list leaves the container with only the web view.
                    mjAdViews.get(0).show(mLinearLayout);
                }
            }
        });
    }

    /**
     * Same flow as showAds but for a different ad position; the first view returned is again shown
     * in the web container.
     */
    private void showAdsFun() {
        App.showAd(new MJAdConfig.Builder().activity(this).posId(AdPosId.FUN_MOMENT_H5_AD).isSdkContainer(true), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> mjAdViews) {
                if(mjAdViews != null && mjAdViews.size() > 0) {
                    mjAdViews.get(0).show(mLinearLayout);
                }
            }
        });
    }

    /**
     * Runs after initView, so url and mLinearLayout are already filled from the intent and layout.
     */
    @Override
    protected void initData() {
        // The web view fills mLinearLayout in both directions.
        mAgentWeb = AgentWeb.with(this)//传入Activity实例
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the first chance at every key; only keys it does not consume reach the
        // normal activity handling.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own onPause runs.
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
        // The web view is torn down before the activity's own destroy logic runs.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean isNeedLaunchMain() {
        // Pages opened with From set to "locker_news" never trigger the main-screen launch,
        // whatever the superclass would decide.
        if ("locker_news".equalsIgnoreCase(getIntent().getStringExtra("From"))) {
            return false;
        }
        return super.isNeedLaunchMain();
    }

    @Override
    protected String getActivityName() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void onDialogError(String s) {
    }
}
