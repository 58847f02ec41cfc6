/*
 * Shows a URL from the launching intent in an AgentWeb view inside the web_container layout.
 * initView reads the "type" and "url" extras: an empty type hides the toolbar, and otherwise the
 * type becomes the back label. initData then loads the url into the container, so it relies on
 * initView having run first. Key events and the pause, resume and destroy callbacks are passed to
 * AgentWeb so the page follows the activity.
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
import com.dorrito.lock.utils.StatusBarUtil;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.mvp.BasePresenter;

public class WebViewSearchActivity extends BaseActivity2 {

    private String url;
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
        // The page can appear over the lock screen; a failure to set the flag is only logged.
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tb_web = findViewById(R.id.tb_web);
        tv_back = findViewById(R.id.tv_back);
        mLinearLayout = findViewById(R.id.web_container);
        StatusBarUtil.setPaddingSmart(this, tb_web);
        StatusBarUtil.darkMode(this, true);

        // An empty type hides the toolbar; otherwise the type text replaces the default back
        // label.
        if (getIntent() != null) {
            tv_back.setText("返回");
            String type = getIntent().getStringExtra("type");
            if (TextUtils.isEmpty(type)) {
                tb_web.setVisibility(View.GONE);
            } else {
                tv_back.setText(type);
            }
            // Stored for initData, which loads it into the web view.
            url = getIntent().getStringExtra("url");
        }

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Runs after initView, so url and mLinearLayout are already set.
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
        // Keys consumed by AgentWeb stop here; only the rest reach normal activity handling.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity itself, and torn down first in onDestroy.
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

    @Override
    protected BasePresenter createPresenter() {
        return null;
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
