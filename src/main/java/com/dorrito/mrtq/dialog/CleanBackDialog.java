/*
 * Shows a non-cancelable confirmation dialog over a transparent window, with the message passed to
 * the constructor, two buttons that report to a listener, and a back image that only dismisses.
 * The caller sets the listener and then shows the dialog. onCreate inflates the layout, binds the
 * text and wires the clicks. The left and right buttons do not close the dialog themselves, so the
 * listener decides what happens next.
 */
package com.dorrito.mrtq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrito.mrtq.R;

public class CleanBackDialog extends Dialog {

    private Context mContext;
    private ImageView iv_dialog_back;
    private TextView tv_dialog_left;
    private TextView tv_clean_desc;
    private TextView tv_dialog_right;

    private OnCleanBackDialogListener onCleanBackDialogListener;
    /**
     * The constructor always overwrites this default, and the value is copied into tv_clean_desc
     * when the dialog is created.
     */
    private String textName = "";

    public void setOnCleanBackDialogListener(OnCleanBackDialogListener onCleanBackDialogListener) {
        this.onCleanBackDialogListener = onCleanBackDialogListener;
    }

    public CleanBackDialog(Context context, String textName) {
        super(context);
        this.textName = textName;
        mContext = context;
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_back_dialog);
        initView();
        initListener();
    }

    private void initListener() {
        // These calls have no null check, so the listener must be set before either button is
        // tapped. Neither button closes the dialog.
        tv_dialog_left.setOnClickListener(v -> onCleanBackDialogListener.onLeftClick());
        tv_dialog_right.setOnClickListener(v -> onCleanBackDialogListener.onRightClick());
    }

    private void initView() {
        iv_dialog_back = findViewById(R.id.iv_dialog_back);
        tv_dialog_left = findViewById(R.id.tv_dialog_left);
        tv_dialog_right = findViewById(R.id.tv_dialog_right);
        tv_clean_desc = findViewById(R.id.tv_clean_desc);
        tv_clean_desc.setText(textName);
        // The back image closes the dialog without calling the listener.
        iv_dialog_back.setOnClickListener(v -> {
            dismiss();
        });
    }

    public interface OnCleanBackDialogListener {
        void onLeftClick();

        void onRightClick();
    }
}
