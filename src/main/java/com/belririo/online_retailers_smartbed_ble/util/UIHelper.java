/*
 * Starts an Activity by class, either on top of the caller's screens or, for login changes, with
 * the task cleared first.
 */
package com.belririo.online_retailers_smartbed_ble.util;

import android.content.Context;
import android.content.Intent;

/**
 * 页面跳转。
 */
public class UIHelper {

    public static void toActivityCommon(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * 登录 / 退出登录时使用：目标页面成为任务栈里唯一的页面，之前的页面全部关闭。
     */
    public static void toActivityLogin(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // CLEAR_TASK has effect only together with NEW_TASK, which is why both flags are set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
