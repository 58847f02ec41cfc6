/*
 * Checks how WebViewActivity loads content under Robolectric. A url extra is loaded directly under
 * the given title. Shared plain text is shown as HTML with its markup escaped and also becomes the
 * title. A secure page's settings forbid mixed content, and text shared again through newIntent
 * replaces what the open page shows. Each test reads the WebView back through its shadow, which
 * records the last url or data loaded.
 */
package com.dorrito.mrtq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dorrito.mrtq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Takes the WebView as the first child of the web_root LinearLayout; if anything were placed
     * before it there, this cast would fail.
     */
    private static WebView webViewOf(WebViewActivity activity) {
        return (WebView) ((LinearLayout) activity.findViewById(R.id.web_root)).getChildAt(0);
    }

    @Test
    public void loadsTheGivenUrlUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.PARA_TITLE, "天气")
                .putExtra(WebViewActivity.PARA_URL, "https://weather.example/h5/index.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        // ShadowWebView records the last loadUrl argument instead of loading the page.
        assertEquals("https://weather.example/h5/index.html", shadowOf(webViewOf(activity)).getLastLoadedUrl());
        assertEquals("天气", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void showsSharedPlainTextAsTextUnderItsOwnTitle() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(Intent.EXTRA_TEXT, "明天<b>有雨</b>");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        String html = shadowOf(webViewOf(activity)).getLastLoadDataWithBaseURL().data;
        // Tags in the shared text must arrive escaped, with <b> becoming &lt;b&gt;, so they show
        // as text rather than as markup.
        assertTrue(html, html.contains("明天&lt;b&gt;有雨&lt;/b&gt;"));
        // The title keeps the raw text, tags included.
        assertEquals("明天<b>有雨</b>", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aSecurePageLoadsNoInsecureContent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.PARA_URL, "https://weather.example/h5/index.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webViewOf(activity).getSettings().getMixedContentMode());
    }

    @Test
    public void textSharedToTheOpenPageReplacesTheShownText() {
        Intent first = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(Intent.EXTRA_TEXT, "明天有雨");
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, first).setup();
        // A copy of the first intent with new text, delivered to the running activity as a new
        // intent rather than to a new instance.
        page.newIntent(new Intent(first).putExtra(Intent.EXTRA_TEXT, "后天放晴"));

        String html = shadowOf(webViewOf(page.get())).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("后天放晴"));
    }
}
