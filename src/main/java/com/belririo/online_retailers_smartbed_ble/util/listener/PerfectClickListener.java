/*
 * Runs the subclass hook onNoDoubleClick only for clicks on one view id spaced more than
 * MIN_CLICK_DELAY_TIME milliseconds apart; a click on a different id than the last one always
 * passes at once and restarts the window.
 */
package com.belririo.online_retailers_smartbed_ble.util.listener;

import android.view.View;

import java.util.Calendar;

/**
 * 防止重复点击View
 */
public abstract class PerfectClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000; // 特意加的限制变量，防止快速点击
    private long lastClickTime = 0;
    private int id = -1;

    @Override
    public void onClick(View view) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        int viewId = view.getId();
        if (id != viewId) {
            id = viewId;
            lastClickTime = currentTime;
            onNoDoubleClick(view);
            return;
        }
        // The test is strictly greater, and a dropped click leaves lastClickTime alone, so on one
        // id clicks at 0, 800 and 1200 ms run, drop, run.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(view);
        }
    }

    /**
     * 自定义的点击事件响应抽象方法
     *
     * @param v
     */
    protected abstract void onNoDoubleClick(View v);

}
