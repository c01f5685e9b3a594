/*
 * Shows a centered one-button dialog with a title, a message and a confirm label passed to the
 * constructor. The texts are stored first and only applied in onCreate, to views from the layout
 * named by getImplLayoutId. The listener receives the tapped confirm view.
 */
package com.belririo.online_retailers_smartbed_ble.util.xpopup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belririo.online_retailers_smartbed_ble.R;
import com.lxj.xpopup.core.CenterPopupView;

public class ConfirmSingleHasTitlePopup extends CenterPopupView {

    private String textTitle;
    private String textContent;
    private String textConfirm;
    private TextView tvConfirm;
    private TextView tvContent;


    public interface OnPopClickListener {
        void onPopClick(View view);
    }


    private TextView tvTitle;
    private OnPopClickListener listener;

    public ConfirmSingleHasTitlePopup(Context context, String textTitle, String textContent, String textConfirm, OnPopClickListener listener) {
        super(context);
        this.listener = listener;
        this.textContent = textContent;
        this.textConfirm = textConfirm;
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
        // The tap is handled only when a listener exists. The popup is dismissed first and then
        // the listener is notified. With a null listener, tapping confirm leaves the dialog open.
        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    dismiss();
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
        return R.layout.popup_custom_single_has_title_center;
    }
}
