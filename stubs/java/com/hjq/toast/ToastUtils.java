// Stand-in for the Toast library com.hjq.toast (not served by any registry here): only what this app calls.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hjq.toast.style.ToastAliPayStyle;

/**
 * Shows Android's own Toast, on the main thread, with the application context.
 */
public final class ToastUtils {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /** Android 11+ keeps text toasts at its own place and look, so a style changes nothing. */
    public static void initStyle(ToastAliPayStyle toastStyle) {
    }

    public static void show(CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> showNow(text));
        }
    }

    private static void showNow(CharSequence text) {
        Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
    }
}
