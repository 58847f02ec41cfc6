/*
 * Shows a transition screen with four text lines taken from the starting Intent, plays a Lottie
 * animation, and when the animation ends forwards the same extras to GeneralResultActivity and
 * closes itself. The two special texts are stored in fields in onCreate so that the end listener
 * can pass them on. The other extras are read again from getIntent() at that point. Back presses
 * are swallowed, so the back key cannot cut the animation short.
 */
package com.dorrito.mrtq.generaltransition;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.generalresult.GeneralResultActivity;

public class GeneralTransitionActivity extends AppCompatActivity {

    public static final String EXTRA_TEXT1_SPECIAL = "text1_special";
    public static final String EXTRA_TEXT2_SPECIAL = "text2_special";

    private String text1_special = "";
    private String text2_special = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, so older devices keep the status bar colour
        // of the theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (window != null) {
                window.setStatusBarColor(Color.parseColor("#368DEA"));
            }
        }

        setContentView(R.layout.layout_general_transition_activity);
        TextView backText = findViewById(R.id.general_result_back_text);
        backText.setText(getIntent().getStringExtra("back_text"));

        // Appending to the "" default turns a missing extra into an empty string, so both the
        // views and the forwarded extras get "" rather than null.
        String extraText1 = getIntent().getStringExtra(EXTRA_TEXT1_SPECIAL);
        if (extraText1 != null) {
            text1_special = text1_special + extraText1;
        }
        String extraText2 = getIntent().getStringExtra(EXTRA_TEXT2_SPECIAL);
        if (extraText2 != null) {
            text2_special = text2_special + extraText2;
        }

        TextView description = findViewById(R.id.tv_desc);
        description.setText(getIntent().getStringExtra("extra_description1"));
        // The ids cross over: tv_desc3 shows extra_description2 and tv_desc2 shows the first
        // special text.
        TextView description2 = findViewById(R.id.tv_desc3);
        description2.setText(getIntent().getStringExtra("extra_description2"));
        TextView description3 = findViewById(R.id.tv_desc2);
        description3.setText(text1_special);
        TextView description4 = findViewById(R.id.tv_desc4);
        description4.setText(text2_special);

        LottieAnimationView animationView = findViewById(R.id.general_transition_anim);
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Runs once the animation finishes. Each extra is copied under the same key, so
                // the result screen can read it the same way this screen did.
                Intent intent = new Intent(GeneralTransitionActivity.this, GeneralResultActivity.class);
                intent.putExtra("back_text"
                        , getIntent().getStringExtra("back_text"));
                intent.putExtra("extra_description1"
                        , getIntent().getStringExtra("extra_description1"));
                intent.putExtra(EXTRA_TEXT1_SPECIAL
                        , text1_special);
                intent.putExtra("extra_description2"
                        , getIntent().getStringExtra("extra_description2"));//可以为空
                intent.putExtra(EXTRA_TEXT2_SPECIAL
                        , text2_special);
                intent.putExtra("extra_from"
                        , getIntent().getStringExtra("extra_from"));
                startActivity(intent);
                // finish removes this screen from the back stack, so pressing back on the result
                // page does not return here.
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animationView.playAnimation();
    }

    /**
     * Left empty without calling super, so the back key does nothing while this screen is shown.
     */
    @Override
    public void onBackPressed() {

    }
}
