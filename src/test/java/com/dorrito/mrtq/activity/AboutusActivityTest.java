/*
 * Checks that AboutusActivity shows the app version and fills its channel and id fields only after
 * the fifth quick tap on the channel row. The id value is stored in SPUtils before the activity is
 * built, so the expected "oaid:" text can be compared exactly.
 */
package com.dorrito.mrtq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dorrito.mrtq.R;
import com.library.common.cache.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AboutusActivityTest {

    @Test
    public void showsTheVersionAndAfterFiveQuickTapsTheChannelAndId() {
        SPUtils.getInstance().put("oaid", "oaid-42");
        AboutusActivity activity = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        assertEquals("1.0.1", ((TextView) activity.findViewById(R.id.aboutus_app_version)).getText().toString());
        // a device that has been up for a while: the taps are counted against the last second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Both fields are looked up once, so the same views are checked before and after the fifth
        // tap.
        TextView channel = activity.findViewById(R.id.about_channel);
        TextView id = activity.findViewById(R.id.about_oaid);

        // No looper time passes between these taps, so all of them land at one instant on the
        // clock and count as quick.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.click_to_channel).performClick();
        }
        // Four taps are one short, so the channel field is still empty here.
        assertEquals("", channel.getText().toString());
        activity.findViewById(R.id.click_to_channel).performClick();

        // The fifth tap fills both fields: the channel and the stored id with its "oaid:" prefix.
        assertEquals("mrtq_vivo", channel.getText().toString());
        assertEquals("oaid:oaid-42", id.getText().toString());
    }
}
