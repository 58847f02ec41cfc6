/*
 * Shows a non-cancelable prompt with an open button, a close icon and optional body text. Text
 * passed to setContentText is held until show() and applied once the views exist. The open button
 * dismisses the dialog and then notifies the callback, while the close icon only dismisses.
 */
package com.dorrito.mrtq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrito.mrtq.R;

public class OpenPermissionDialog extends Dialog {

    private Context mContext;
    private Button btn_open;
    private ImageView iv_close;
    private TextView tv_content;
    /**
     * Stays null until setContentText is called. It must be set before show() to appear, because
     * show() is the only place it is applied.
     */
    private String content;
    private OnPermissionCallBack callBack;

    public OpenPermissionDialog(Context context) {
        super(context, R.style.custom_dialog);
        this.mContext = context;
    }

    public OpenPermissionDialog setCanceledCallback(OnPermissionCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_open_permission);
        tv_content = findViewById(R.id.tv_permission_content);
        // The views are bound right after setContentView, so show() can rely on tv_content being
        // set.
        setDialogProperty();
        initView();
    }

    @Override
    public void show() {
        super.show();
        // Empty or null content keeps the layout's default text.
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        }
    }

    private void initView() {
        btn_open = findViewById(R.id.btn_open);
        iv_close = findViewById(R.id.iv_close);

        btn_open.setOnClickListener(v -> {
            dismiss();
            if (callBack != null) {
                callBack.onConfirmed();
            }
        });


        // Closing does not notify the callback; only the open button does.
        iv_close.setOnClickListener(v -> {
                    dismiss();

                }
        );
    }

    public void setContentText(String content) {
        this.content = content;
    }

    private void setDialogProperty() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the search key is consumed. Back still cannot dismiss the dialog because it
                // is not cancelable.
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
    }

    public interface OnPermissionCallBack {
        void onConfirmed();
    }

}
