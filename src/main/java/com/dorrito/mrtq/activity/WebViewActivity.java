/*
 * Shows either a URL or a block of plain text in a WebView that is built in code and added to
 * webRoot. launch() passes title, url and source extras. A text/plain intent instead gives
 * EXTRA_TEXT, which is HTML-escaped and wrapped into a page. Unless the source is SOURCE_NEWS, an
 * ad is requested with the WebView as its container. For news pages the toolbar title follows the
 * loaded page's title instead. The shared webViewClient drives the progress bar, hands valid
 * mailto links to a feedback email, and cancels on SSL errors. The back key walks the web history
 * first.
 */
package com.dorrito.mrtq.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;

import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.lock.utils.StatusBarUtil;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.BaseActivity;
import com.dorrito.mrtq.constant.AdPosId;
import com.dorrito.mrtq.databinding.WebviewActivityBinding;
import com.dorrito.mrtq.util.HtmlUtils;
import com.dorrito.mrtq.util.RegexUtils;
import com.dorrito.mrtq.util.Utils;

import java.util.List;

public class WebViewActivity extends BaseActivity {

    public static final String PARA_TITLE = "title";
    public static final String PARA_SOURCE = "source";
    public static final String PARA_URL = "url";
    /**
     * When PARA_SOURCE holds this value, no ad is requested and the toolbar title tracks the page
     * title.
     */
    public static final String SOURCE_NEWS = "source_news";
    private WebView webView;
    private ProgressBar progressBar;

    private String mTitle;
    private String mUrl;
    /**
     * Raw text from EXTRA_TEXT. loadText escapes it before it is loaded.
     */
    private String mLoadData;

    private WebviewActivityBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.webview_activity);
        // Order matters here. setupToolbar installs the action bar that initUI titles. initUI
        // creates webView, which showAds (reached from handleIntent) uses as the ad container.
        setupToolbar();
        initUI();
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that handleIntent and onReceivedTitle read the new extras.
        setIntent(intent);
        // Only a text/plain intent updates mLoadData. Otherwise the previous text is loaded again,
        // because loadText always runs below and mUrl and mTitle are not read again.
        if ("text/plain".equals(intent.getType())) {
            mLoadData = intent.getStringExtra(Intent.EXTRA_TEXT);
        }
        // Each new intent that is not from news requests another ad.
        handleIntent();
        loadText();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        String source = intent.getStringExtra(PARA_SOURCE);
        // TextUtils.equals accepts null, so a missing source counts as not news and the ad is
        // requested.
        if (!TextUtils.equals(SOURCE_NEWS, source)) {
            showAds(this);
        }

    }

    private void showAds(Activity activity) {
        MJAdConfig.Builder config = new MJAdConfig.Builder()
                .activity(activity)
                .posId(AdPosId.CONTENT_MODULE)
                .container(webView);
        App.showAd(config, new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                Log.i("Ads", getClass().getSimpleName() + "_onAdLoadSuccess");
            }

            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                super.onAdLoadFail(errorModel);
                System.out.println(errorModel.message + "_" + errorModel.code);
            }

            @Override
            public void onAdDismiss(MJAdView mjAdView) {
                super.onAdDismiss(mjAdView);
                Log.i(getClass().getSimpleName(), "onAdDismiss");
            }
        });
    }

    private void setupToolbar() {
        StatusBarUtil.darkMode(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBinding.toolbar.setElevation(0);
        }
        setSupportActionBar(mBinding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initUI() {
        // Built with the application context and added to webRoot, filling it in both directions.
        webView = new WebView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mBinding.webRoot.addView(webView, params);
        progressBar = findViewById(R.id.pbLoad);
        Intent intent = getIntent();
        // For shared text, EXTRA_TEXT is the body and EXTRA_SUBJECT the title. A PARA_TITLE extra,
        // when present, overrides the subject.
        if ("text/plain".equals(intent.getType())) {
            mLoadData = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            mTitle = getIntent().getStringExtra(Intent.EXTRA_SUBJECT);
        }
        if (intent.hasExtra(PARA_TITLE)) {
            mTitle = getIntent().getStringExtra(PARA_TITLE);
        }
        mUrl = intent.getStringExtra(PARA_URL);

        if (getSupportActionBar() != null) {
            // With no title, the body text itself is shown as the toolbar title.
            getSupportActionBar().setTitle(TextUtils.isEmpty(mTitle) ? mLoadData : mTitle);
        }

        // The clients and settings are installed before the first load so that the first page
        // already uses them.
        initWebView();
        // A missing or empty url switches to text mode.
        if (TextUtils.isEmpty(mUrl)) {
            loadText();
        } else {
            webView.loadUrl(mUrl);
        }
    }

    private void loadText() {
        // Escaping makes markup show literally, for example "<b>" becomes "&lt;b&gt;". Null stays
        // null when handed to buildHtml.
        String text = mLoadData == null ? null : TextUtils.htmlEncode(mLoadData);
        String html = HtmlUtils.getInstance().buildHtml("", text);
        // No base URL is given, so the built page has no origin for relative links.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Below 100 it only updates, and onPageStarted shows it
                // again for the next page.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Only news pages take their title from the loaded page. Other pages keep the
                // title set in initUI.
                if (TextUtils.equals(SOURCE_NEWS, getIntent().getStringExtra(PARA_SOURCE))) {
                    if (getSupportActionBar() != null && !TextUtils.isEmpty(title)) {
                        getSupportActionBar().setTitle(title);
                    }
                }
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setNeedInitialFocus(true);


        //基本设置
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // JavaScript runs, but it cannot open new windows or pop-ups.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        //是否允许访问文件
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        // File URLs may load, but scripts on a file page cannot reach other files or other
        // origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        //图像加载
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);

        //缩放设置
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDefaultFontSize(16);
        webSettings.setDefaultFixedFontSize(16);
        webSettings.setMinimumFontSize(8);
        webSettings.setMinimumLogicalFontSize(8);

        // Fixed at 100 percent, so the page text does not follow the system font scale.
        webSettings.setTextZoom(100);
        //是否允许混合内容：https页面中不加载http的图片、脚本等
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, an https page never loads http subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * Returns true only for a mailto: URL whose address passes RegexUtils.isEmail.
     */
    private boolean isOpenEmailUrl(String url) {
        if (url != null && url.startsWith("mailto:")) {
            String email = getEmail(url);
            if (email != null && RegexUtils.isEmail(email)) {
                return true;
            }
        }
        return false;
    }

    private String getEmail(String url) {
        String[] split = url.split(":");
        if (split != null && split.length == 2) {
            return split[1];
        }
        return null;
    }

    private WebViewClient webViewClient = new WebViewClient() {
        // The request-based overload is used from API 24 and the string overload before it. Both
        // send a valid mailto link to sendFeedbackEmail and return true, so the WebView does not
        // load it.
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            if (url != null && isOpenEmailUrl(url.toString())) {
                Utils.sendFeedbackEmail(WebViewActivity.this, getEmail(url.toString()));
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isOpenEmailUrl(url)) {
                Utils.sendFeedbackEmail(WebViewActivity.this, getEmail(url));
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the bar even if progress never reported 100.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // A page with a certificate error is not loaded, and no prompt is shown.
            sslErrorHandler.cancel();
        }
    };

    @Override
    public void onBackPressedSupport() {
        // Steps back through the web history before the activity itself handles back.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressedSupport();
        }
    }

    public static void launch(Context context, String title, String url) {
        // With no source given, PARA_SOURCE is null, so the page requests an ad and keeps the
        // given title.
        launch(context, title, url, null);
    }

    public static void launch(Context context, String title, String url, String source) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(PARA_TITLE, title);
        intent.putExtra(PARA_URL, url);
        intent.putExtra(PARA_SOURCE, source);
        context.startActivity(intent);
    }
}
