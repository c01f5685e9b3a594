/*
 * Shows a centered two-button dialog with a title, a message, and confirm and cancel labels given
 * to the constructor. The constructor only stores the texts and the listener. onCreate then binds
 * them to views in the layout that getImplLayoutId names, so the views show the constructor's
 * values once the popup is created. Both buttons report to one listener, which gets the clicked
 * view and can tell confirm from cancel by its id.
 */
package com.belririo.online_retailers_smartbed_ble.util.xpopup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belririo.online_retailers_smartbed_ble.R;
import com.lxj.xpopup.core.CenterPopupView;

public class ConfirmHasTitlePopup extends CenterPopupView {

    private String textTitle;
    private String textContent;
    private String textConfirm;
    private String textCancel;
    private TextView tvConfirm;
    private TextView tvCancel;
    private TextView tvContent;

    public interface OnPopClickListener {
        void onPopClick(View view);
    }


    private TextView tvTitle;
    private OnPopClickListener listener;

    public ConfirmHasTitlePopup(Context context, String textTitle, String textContent, String textConfirm, String textCancel, OnPopClickListener listener) {
        super(context);
        this.listener = listener;
        this.textContent = textContent;
        this.textConfirm = textConfirm;
        this.textCancel = textCancel;
        this.textTitle = textTitle;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle=findViewById(R.id.tvTitle);
        tvTitle.setText(textTitle);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setText(textConfirm);
        tvContent = findViewById(R.id.tvContent);
        tvContent.setText(textContent);
        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setText(textCancel);
        // Confirm dismisses and notifies only when a listener was given, so with a null listener
        // tapping confirm leaves the dialog open. The popup is dismissed before the callback runs.
        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    dismiss();
                    listener.onPopClick(view);
                }
            }
        });
        // Cancel always dismisses, then notifies the listener if there is one.
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onPopClick(view);
                }
            }
        });
    }


    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_custom_double_has_title_center;
    }
}
