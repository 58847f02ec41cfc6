/*
 * Asks the user to accept or decline in a non-cancelable dialog and reports the choice through a
 * callback supplied at construction. Each button first closes the dialog with cancel(). It then
 * calls onConfirmed or onCancel respectively. With a null callback, the buttons only close the
 * dialog.
 */
package com.dorrito.mrtq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.dorrito.mrtq.R;

public class PermissionDialog extends Dialog {


    private TextView tv_privacy;
    private TextView tv_service;
    private TextView tv_desc;
    private Button btn_use;
    private TextView iv_close;

    private PermissionConfirmedCallback callback;

    public PermissionDialog(Context context, PermissionConfirmedCallback callback) {
        super(context, R.style.dialog);
        this.callback = callback;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);
        tv_privacy = findViewById(R.id.tv_privacy);
        tv_service = findViewById(R.id.tv_service);
        iv_close = findViewById(R.id.iv_close);
        btn_use = findViewById(R.id.btn_use);
        tv_desc = findViewById(R.id.tv_desc);

        btn_use.setOnClickListener(v -> {
            // Using cancel() rather than dismiss() also notifies any OnCancelListener registered
            // on the dialog, for both choices.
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

    public interface PermissionConfirmedCallback{
        void onConfirmed();
        void onCancel();
    }
}
