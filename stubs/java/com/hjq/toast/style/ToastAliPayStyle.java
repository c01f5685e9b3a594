// Stand-in for the Toast library com.hjq.toast (not served by any registry here): only what this app calls.
package com.hjq.toast.style;

import android.content.Context;
import android.view.Gravity;

/**
 * The AliPay look: the toast sits in the middle of the screen (Android 11+ keeps text toasts at
 * its own place).
 */
public class ToastAliPayStyle {

    public ToastAliPayStyle(Context context) {
    }

    public int getGravity() {
        return Gravity.CENTER;
    }
}
