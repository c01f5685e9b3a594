/*
 * Writes debug, error and info lines to the Android log under one fixed tag.
 */
package com.belririo.online_retailers_smartbed_ble.util;

import android.util.Log;

/**
 * 日志工具：统一 TAG，消息可为 null。
 */
public class LogUtil {

    private static final String TAG = "SmartBed";

    public static void d(String msg) {
        // String.valueOf writes a null message as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
