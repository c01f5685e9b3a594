/*
 * A ClickableSpan that, when tapped, logs and posts a BaseEvent built from 1 and this span's
 * status through EventBusUtils, so listeners tell spans apart by status, which defaults to 0 with
 * the no-argument constructor.
 */
package com.belririo.online_retailers_smartbed_ble.util.tool;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.util.LogUtil;
import com.belririo.online_retailers_smartbed_ble.util.event.EventBusUtils;

public class TextClick extends ClickableSpan {
    private int status = 0;

    public TextClick(){}

    public TextClick(int status){
        this.status = status;
    }

    @Override
    public void onClick(View widget) {
        LogUtil.e("++++++++++++++onClick+++++++");
        EventBusUtils.sendEvent(new BaseEvent<>(1, status));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Sets only the color and does not call the ClickableSpan default, which would also
        // underline the text.
        ds.setColor(chooseColor(this.status));
    }

    private int chooseColor(int pos){
        return Color.parseColor("#49A7FE");
    }
}
