/*
 * Builds a transparent, non-cancelable loading dialog entirely in its constructor, so the message
 * and spinner visibility can be changed before or after show(). setMessage returns the dialog for
 * chaining, and showProgressBar toggles the spinner.
 */
package com.dorrito.mrtq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrito.mrtq.R;

public class LoadingDialog extends Dialog {

    private TextView mTvText;
    private ProgressBar progressBar;

    public LoadingDialog(Context context) {
        super(context);
        try {
            // Looks up the platform title divider by resource name and makes it transparent. Any
            // exception is caught and printed, so construction continues without it.
            int titleDividerId = getContext().getResources().getIdentifier
                    ("android:id/titleDivider", null,
                            null);
            View titleDivider = findViewById(titleDividerId);
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Content is set here rather than in onCreate, so mTvText and progressBar are non-null as
        // soon as the constructor returns.
        setContentView(R.layout.dialog_loading);
        mTvText = findViewById(R.id.tvMessage);
        progressBar = findViewById(R.id.progress);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    public LoadingDialog setMessage(String message) {
        mTvText.setText(message);
        return this;
    }

    public void showProgressBar(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the spinner from the layout entirely, rather than leaving an empty
            // space.
            progressBar.setVisibility(View.GONE);
        }
    }

}
