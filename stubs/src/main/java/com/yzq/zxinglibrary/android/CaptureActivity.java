/*
 * Stand-in for the QR scanner activity of the zxing library (com.yzq.zxinglibrary), which needs a
 * camera device: there is none here, so it answers "cancelled" at once.
 */
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
