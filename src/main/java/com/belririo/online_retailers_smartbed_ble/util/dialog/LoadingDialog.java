/*
 * Shows the dialog_loading layout with a message that can be changed after creation.
 */
package com.belririo.online_retailers_smartbed_ble.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.belririo.online_retailers_smartbed_ble.R;

/**
 * 加载中对话框：进度圈 + 提示文字。
 */
public class LoadingDialog extends Dialog {

    private final TextView tvMessage;

    public LoadingDialog(Context context) {
        super(context);
        // The title feature must be turned off before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        // Outside touches do not close it; the back key still cancels, as cancelable stays at its
        // default.
        setCanceledOnTouchOutside(false);
        tvMessage = findViewById(R.id.tvMessage);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }
}
