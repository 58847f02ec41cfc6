/*
 * Shows a result screen with a random percentage and a confirm button that finishes it; since the
 * back key is ignored, that button is the only way this screen closes itself.
 */
package com.dorrito.mrtq.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.dorrito.mrtq.R;

import java.util.Random;

public class NowNetActivity extends Activity {

    private TextView textView;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android 8.0 gets an unspecified orientation; every other version is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_now_net);
        textView = findViewById(R.id.outside_clean_result_content);
        button = findViewById(R.id.outside_clean_result_confirm);
        // nextInt(8) gives 0..7, so the shown value is 26% to 33%.
        int percent = new Random().nextInt(8) + 26;
        textView.setText(percent + "%");
        button.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void onBackPressed() {

    }

}
