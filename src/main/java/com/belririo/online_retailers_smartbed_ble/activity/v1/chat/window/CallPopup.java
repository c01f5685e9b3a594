/*
 * Bottom popup that offers to call a given phone number. It shows the number after a fixed label.
 * The call button passes the number to AppProUtils.callPhone and then closes the popup, and the
 * cancel button only closes it. The layout comes from getImplLayoutId, and its views are looked up
 * in onCreate.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.chat.window;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.util.AppProUtils;
import com.lxj.xpopup.core.BottomPopupView;

public class CallPopup extends BottomPopupView {

    private String phoneNum;

    public CallPopup(@NonNull Context context,String phoneNum) {
        super(context);
        this.phoneNum = phoneNum;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        final TextView textView = findViewById(R.id.call_phone_text);
        textView.setText("呼叫 " + phoneNum);
        findViewById(R.id.call_phone).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed only after the call helper returns.
                AppProUtils.callPhone(getContext(), phoneNum);
                dismiss();
            }
        });
        findViewById(R.id.call_phone_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_call;
    }
}
