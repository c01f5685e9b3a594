// Stand-in for the Toast library com.hjq.toast (not served by any registry here): only what this app calls.
package com.hjq.toast.style;

import android.content.Context;

/**
 * The AliPay look. Android 11+ draws text toasts itself, so the style carries nothing here.
 */
public class ToastAliPayStyle {

    public ToastAliPayStyle(Context context) {
    }
}
