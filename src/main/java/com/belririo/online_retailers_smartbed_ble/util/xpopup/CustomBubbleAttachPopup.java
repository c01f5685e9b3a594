/*
 * Shows a bubble-styled popup attached to another view, holding optional text that closes it when
 * tapped. As with CustomAttachPopup, content from the two-argument constructor is set in onCreate
 * only if it is non-empty. Otherwise the layout's default text stays.
 */
package com.belririo.online_retailers_smartbed_ble.util.xpopup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belririo.online_retailers_smartbed_ble.R;
import com.lxj.xpopup.core.BubbleAttachPopupView;

public class CustomBubbleAttachPopup extends BubbleAttachPopupView {

String content;

public CustomBubbleAttachPopup(Context context) {
  super(context);
}
        public CustomBubbleAttachPopup(Context context, String content) {
  super(context);
  this.content=content;

}

  @Override
  protected int getImplLayoutId() {
    return R.layout.popup_custom_bubble_attach;
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    TextView tv = findViewById(R.id.tv);
    try {
            
            if(!TextUtils.isEmpty(content)) {

                tv.setText(content);
            }
        }catch(Exception e){
      e.printStackTrace();

        }

    // The tap only dismisses the popup; no callback reaches the caller.
    tv.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
  }

}
