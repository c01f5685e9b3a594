/*
 * Popup attached to an anchor view that shows an optional text and closes when that text is
 * tapped.
 */
package com.belririo.online_retailers_smartbed_ble.util.xpopup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belririo.online_retailers_smartbed_ble.R;
import com.lxj.xpopup.core.AttachPopupView;

public class SnoreAttachPopup extends AttachPopupView {

    /**
     * Set only by the two-argument constructor, so it stays null with the one-argument one.
     */
    String content;

    public SnoreAttachPopup(Context context) {
        super(context);
    }

    public SnoreAttachPopup(Context context, String content) {
        super(context);
        this.content = content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_snore_attach;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        TextView tvTitle = findViewById(R.id.tv);
        try {
            // When content is null or empty, the text that the layout itself puts in R.id.tv is
            // kept.
            if (!TextUtils.isEmpty(content)) {
                tvTitle.setText(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tapping the text is the only way this class itself closes the popup.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
