// Stand-in for the XPopup library (not served by any registry here): only what this app calls.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;

/**
 * A popup is a FrameLayout holding its layout (getImplLayoutId); show() puts it in a Dialog over
 * the activity, placed by the subclass, and dismiss() closes that Dialog.
 */
public abstract class BasePopupView extends FrameLayout {

    /** Options of this popup, set by XPopup.Builder.asCustom. */
    public XPopup.Builder builder;
    private Dialog dialog;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    /** Runs once, on the first show, right after the layout is inflated. */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Sets gravity, size and position of the popup window; width and height come preset. */
    abstract void place(WindowManager.LayoutParams lp);

    public BasePopupView show() {
        if (!created) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            onCreate();
            created = true;
        }
        // The width is popupWidth, else the layout's own width up to maxWidth (default: the screen).
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = builder.popupWidth > 0 ? builder.popupWidth
                : builder.maxWidth > 0 ? Math.min(builder.maxWidth, dm.widthPixels) : dm.widthPixels;
        measure(MeasureSpec.makeMeasureSpec(width, builder.popupWidth > 0 ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(dm.heightPixels, MeasureSpec.AT_MOST));

        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(this);
        // Not cancelable by back makes the popup fully modal (the app sets both to false together).
        dialog.setCanceledOnTouchOutside(builder.dismissOnTouchOutside);
        dialog.setCancelable(builder.dismissOnBackPressed);
        dialog.setOnDismissListener(d -> onDismiss());
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getMeasuredWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        place(lp);
        window.setAttributes(lp);
        if (builder.hasShadowBg) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (builder.popupAnimation == PopupAnimation.NoAnimation) {
            window.setWindowAnimations(0);
        }
        if (builder.autoOpenSoftInput) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        dialog.show();
        if (builder.autoOpenSoftInput) {
            // Focus goes to the first view that takes focus by touch, i.e. the first input field.
            requestFocus();
        }
        onShow();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
