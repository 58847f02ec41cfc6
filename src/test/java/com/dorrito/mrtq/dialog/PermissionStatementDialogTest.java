/*
 * Opens PermissionStatementDialog over a bare activity and follows each of its links to the
 * activity it starts. Each of the two clickable spans in the statement text must start an activity
 * whose "url" extra is the agreement page or the privacy page. The separate privacy link must
 * start BaseWebViewActivity, which is then built from that same intent to check its title and the
 * URL its WebView last loaded. Started intents are read one at a time from the application's
 * shadow queue.
 */
package com.dorrito.mrtq.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.BaseWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionStatementDialogTest {
    /**
     * Expected values both for the "url" extra and for the WebView's last loaded URL.
     */
    private static final String AGREEMENT = "https://app.weather-site.example/h5/mrtq/agreement.html";
    private static final String PRIVACY = "https://app.weather-site.example/h5/mrtq/privacy.html";

    /**
     * Pops the next intent from the application's queue of started activities. Each call consumes
     * one intent, so the test reads once after each click.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void itsLinksOpenTheAgreementAndPrivacyPages() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionStatementDialog dialog = new PermissionStatementDialog(host, null);
        dialog.show();

        // the links inside the statement text
        TextView desc = dialog.findViewById(R.id.tv_desc);
        Spanned text = (Spanned) desc.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            // A span counts as the agreement link when the text it covers is 《服务协议》; any other
            // span is taken as the privacy link.
            boolean agreement = "《服务协议》".contentEquals(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)));
            link.onClick(desc);
            assertEquals(agreement ? AGREEMENT : PRIVACY, nextStarted().getStringExtra("url"));
        }

        // the link under it, and the page it opens loading that address
        dialog.findViewById(R.id.tv_privacy).performClick();
        Intent privacy = nextStarted();
        assertEquals(BaseWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, privacy).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_back)).getText().toString());
        // The WebView sits somewhere inside web_container, so it is found by a tree search rather
        // than by id.
        WebView web = findWebView(page.findViewById(R.id.web_container));
        assertEquals(PRIVACY, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first, in child order: returns the first WebView found, descending into nested groups,
     * or null when there is none.
     */
    private static WebView findWebView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof WebView) return (WebView) group.getChildAt(i);
            if (group.getChildAt(i) instanceof ViewGroup) {
                WebView found = findWebView((ViewGroup) group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
