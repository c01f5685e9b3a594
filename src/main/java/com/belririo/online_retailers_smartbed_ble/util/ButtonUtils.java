/*
 * Keeps the last accepted click time for each integer key in one static map shared by all callers.
 */
package com.belririo.online_retailers_smartbed_ble.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 防止重复点击：同一个 key 上次被接受的时间不到 interval 时返回 true（本次忽略），
 * 否则记下本次时间并返回 false。
 */
public class ButtonUtils {

    private static final long DEFAULT_INTERVAL = 1000;
    private static final int DEFAULT_KEY = -1;
    private static final Map<Integer, Long> LAST_CLICK = new HashMap<>();

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(DEFAULT_KEY, DEFAULT_INTERVAL);
    }

    public static boolean isFastDoubleClick(int key) {
        return isFastDoubleClick(key, DEFAULT_INTERVAL);
    }

    public static synchronized boolean isFastDoubleClick(int key, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICK.get(key);
        // With interval 1000, a click at 5000 is accepted; one at 5600 is rejected (600 < 1000)
        // and leaves 5000 stored, so the next is accepted at 6000 or later.
        if (last != null && now - last < interval) {
            return true;
        }
        LAST_CLICK.put(key, now);
        return false;
    }
}
