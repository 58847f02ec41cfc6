/*
 * Checks ExitDialogActivity's two buttons. The label of the confirm button depends on how long ago
 * the phone was last cleaned. Cancel sends a close-all broadcast. Confirm starts CleanActivity and
 * finishes the dialog. Both are clicked on the same activity instance, cancel first and then
 * confirm.
 */
package com.dorrito.mrtq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorrito.mrtq.R;
import com.dorrito.mrtq.clean.CleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogActivityTest {

    @Test
    public void offersCleaningOrLeaving() {
        Application app = RuntimeEnvironment.getApplication();
        // the test clock starts at 1970-01-01, the day a never-cleaned phone counts as cleaned
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(400));
        // The activity is built after the 400-day idle, so it reads a clock far from the epoch and
        // shows the cleaning label.
        ExitDialogActivity activity = Robolectric.buildActivity(ExitDialogActivity.class).setup().get();
        TextView confirm = activity.findViewById(R.id.dialog_exit_confirm);
        assertEquals("立即清理", confirm.getText().toString());

        activity.findViewById(R.id.dialog_exit_cancel).performClick();
        // getBroadcastIntents keeps every broadcast sent so far, so the last entry is the one the
        // cancel click sent.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("com.hoyuwei.csqlds_CLOSE_ALL_ACTIVITIES", broadcasts.get(broadcasts.size() - 1).getAction());

        confirm.performClick();
        // The only activity started in this test is the one from the confirm click, so the next
        // started intent must name CleanActivity.
        assertEquals(CleanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
