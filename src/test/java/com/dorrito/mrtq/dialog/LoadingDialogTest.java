/*
 * Shows a LoadingDialog on a bare Robolectric activity and checks that the inflated layout holds
 * the message and that the progress view is gone after showProgressBar(false). The plain
 * Application in @Config keeps the app's own Application class out of the run.
 */
package com.dorrito.mrtq.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.dorrito.mrtq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Manifest, aapt, R and Robolectric's binary resources, proven through a first-commit dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingDialogTest {

    @Test
    public void inflatesItsLayoutAndShowsTheMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setMessage returns the dialog, which lets it chain onto the constructor.
        LoadingDialog dialog = new LoadingDialog(activity).setMessage("加载中...");
        dialog.showProgressBar(false);
        dialog.show();

        TextView message = dialog.findViewById(R.id.tvMessage);
        assertEquals("加载中...", message.getText().toString());
        // With false, the progress view is GONE rather than INVISIBLE.
        assertEquals(View.GONE, dialog.findViewById(R.id.progress).getVisibility());
        assertTrue(dialog.isShowing());
    }
}
