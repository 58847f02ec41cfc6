/*
 * Drives FeedbackActivity's submit button with three inputs and reads the latest toast after each
 * one. The first has empty content and a valid phone, the second has content and a five-digit
 * phone, and the third has content and an 11-digit phone. Only the last one is accepted and
 * finishes the activity.
 */
package com.dorrito.mrtq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dorrito.mrtq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void refusesEmptyTextAndABadPhoneAndAcceptsAGoodOne() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = activity.findViewById(R.id.feedback_content_edit);
        EditText phone = activity.findViewById(R.id.feedback_phone_edit);

        // A valid phone is set first, so this refusal can come only from the empty content.
        phone.setText("13812345678");
        activity.findViewById(R.id.feedback_button).performClick();
        assertEquals("请输入反馈信息", ShadowToast.getTextOfLatestToast());

        content.setText("下雨时提醒我带伞");
        // With the content now filled, the five-digit number is the only thing left to reject.
        phone.setText("12345");
        activity.findViewById(R.id.feedback_button).performClick();
        assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
        // A refused submit keeps the screen open so the user can correct the input.
        assertFalse(activity.isFinishing());

        phone.setText("13812345678");
        activity.findViewById(R.id.feedback_button).performClick();
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
