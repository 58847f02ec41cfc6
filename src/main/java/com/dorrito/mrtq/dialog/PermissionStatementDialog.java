/*
 * Presents a non-cancelable agreement notice whose body text contains two tappable link ranges,
 * alongside two separate link views. All four open BaseWebViewActivity with a page label and an
 * address. The callback given at construction receives onConfirmed when the use button is tapped
 * and onCancel when the close view is tapped, each after the dialog is cancelled. onCreate binds
 * the views, builds the styled text and then wires the clicks.
 */
package com.dorrito.mrtq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrito.mrtq.R;
import com.dorrito.mrtq.base.BaseWebViewActivity;

public class PermissionStatementDialog extends Dialog {


    private TextView tv_privacy;
    private TextView tv_service;
    private TextView tv_desc;
    private Button btn_use;
    private TextView iv_close;
    /**
     * This is the body text for tv_desc. initRegistSpanString marks the link ranges by fixed
     * character offsets into this string, so any change to the wording needs new offsets.
     */
    private String agreement = "感谢您选择明日天气 App！我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《服务协议》与《隐私政策》内的所有条款。";
    private ConfirmedCallback callback;
    private TextView tv_app_name;

    public PermissionStatementDialog(Context context, ConfirmedCallback callback) {
        super(context, R.style.dialog);
        this.callback = callback;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_statement);
        tv_privacy = findViewById(R.id.tv_privacy);
        tv_service = findViewById(R.id.tv_service);
        iv_close = findViewById(R.id.iv_close);
        btn_use = findViewById(R.id.btn_use);
        tv_desc = findViewById(R.id.tv_desc);
        tv_app_name = findViewById(R.id.tv_permission_name);

        // This must run after tv_desc has been bound above.
        initRegistSpanString(tv_desc);

        tv_privacy.setOnClickListener(v -> {
            // Passes the page label under "type" and its address under "url". The ClickableSpan
            // for the same page builds an identical pair.
            Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
            intent.putExtra("type", "隐私政策");
            intent.putExtra("url","https://app.weather-site.example/h5/mrtq/privacy.html");
            getContext().startActivity(intent);
        });
        tv_service.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
            intent.putExtra("type", "服务协议");
            intent.putExtra("url","https://app.weather-site.example/h5/mrtq/agreement.html");
            getContext().startActivity(intent);
        });

        btn_use.setOnClickListener(v -> {
            // For both choices, the dialog is cancelled before the callback runs.
            cancel();
            if (callback != null){
                callback.onConfirmed();
            }
        });
        iv_close.setOnClickListener(v -> {
            cancel();
            if (callback != null){
                callback.onCancel();
            }
        });
    }


    /**
     * Wraps agreement in a SpannableStringBuilder. For each of two ranges it attaches a
     * ClickableSpan that opens the matching page and a ForegroundColorSpan that colours it. End
     * offsets are exclusive: 64 to 70 covers six characters for the service link, and 71 to 77
     * covers six characters for the privacy link.
     */
    private void initRegistSpanString(TextView textView) {
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(agreement);

        // 设置部分文字颜色
        ClickableSpan clickableSpanPrivate = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
                intent.putExtra("type", "隐私政策");
                intent.putExtra("url","https://app.weather-site.example/h5/mrtq/privacy.html");
                getContext().startActivity(intent);
            }
        };

        ClickableSpan clickableSpanService = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
                intent.putExtra("type", "服务协议");
                intent.putExtra("url","https://app.weather-site.example/h5/mrtq/agreement.html");
                getContext().startActivity(intent);
            }
        };

        // With EXCLUSIVE_INCLUSIVE, text inserted right at a range's end would extend the span.
        // The text is never edited after this, so the flag has no visible effect.
        spannableStringBuilder.setSpan(clickableSpanPrivate, 71, 77, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpanService, 64, 70, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Each range gets its own span object, because setting one span instance a second time
        // moves it rather than copying it.
        ForegroundColorSpan colorSpanService = new ForegroundColorSpan(Color.parseColor("#1B72FE"));
        spannableStringBuilder.setSpan(colorSpanService, 64, 70, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpanPrivate = new ForegroundColorSpan(Color.parseColor("#1B72FE"));
        spannableStringBuilder.setSpan(colorSpanPrivate, 71, 77, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        textView.setText(spannableStringBuilder);
        // 设置文字可点击，不设置点击无效
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface ConfirmedCallback{
        void onConfirmed();
        void onCancel();
    }
}
