/*
 * Opens the system dialer with a "tel:" URI built from the given number, so the user places the
 * call.
 */
package com.belririo.online_retailers_smartbed_ble.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppProUtils {

    /**
     * 打开拨号界面并填好号码（不直接拨出，不需要 CALL_PHONE 权限）
     */
    public static void callPhone(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
