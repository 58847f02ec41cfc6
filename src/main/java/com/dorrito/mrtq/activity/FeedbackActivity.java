/*
 * Collects feedback text and a phone number, checks both, then closes with a confirmation toast;
 * the entered values are only validated before the screen finishes. onCreate also notifies the
 * push agent that the app started and reports the page view with the "ref" extra as its source.
 */
package com.dorrito.mrtq.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.StatusBarUtil;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.toastlib.ToastLib;
import com.dorrito.mrtq.util.RegexUtils;
import com.umeng.message.PushAgent;

public class FeedbackActivity extends AppCompatActivity {
    private Button button;
    private EditText editText_feedback;
    private EditText editText_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //设置返回键可用
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarUtil.darkMode(this,true);
        editText_feedback = findViewById(R.id.feedback_content_edit);
        editText_phone = findViewById(R.id.feedback_phone_edit);
        button = findViewById(R.id.feedback_button);
        // Checks run in order and stop at the first failure: empty feedback first, then the phone
        // number through RegexUtils.isPhoneNumber. Only when both pass does the screen finish and
        // show the submitted toast.
        button.setOnClickListener((View view) -> {
            if(TextUtils.isEmpty(editText_feedback.getText().toString())){
                ToastLib.showShortBottomToast(this,"请输入反馈信息");
                return;
            }
            if(!RegexUtils.isPhoneNumber(editText_phone.getText().toString())){
                ToastLib.showShortBottomToast(this,"请输入有效的手机号");
                return;
            }
            // finish() only schedules destruction, so the toast that follows still shows.
            finish();
            ToastLib.showShortBottomToast(this,"已提交");
        });
        //推送
        PushAgent pushAgent = PushAgent.getInstance(this);
        // Called on every creation of this screen.
        pushAgent.onAppStart();
        //数据打点
        AnalyticsUtils.form2Ref("Weather_tools_feedback_page", getIntent().getStringExtra("ref"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow arrives as android.R.id.home; it finishes and still falls through
        // to the superclass result.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
