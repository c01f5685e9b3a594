// Stand-in for the XPopup library (not served by any registry here): only what this app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Popup next to the builder's atView: below it when it fits on the screen, else above it; moved
 * right by offsetX from the anchor's left edge, or from the screen's centre with isCenterHorizontal.
 */
public abstract class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    void place(WindowManager.LayoutParams lp) {
        View anchor = builder.atView;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int below = location[1] + anchor.getHeight();
        boolean fitsBelow = below + getMeasuredHeight() <= getResources().getDisplayMetrics().heightPixels;
        lp.gravity = Gravity.TOP | (builder.isCenterHorizontal ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
        lp.x = (builder.isCenterHorizontal ? 0 : location[0]) + builder.offsetX;
        lp.y = fitsBelow ? below : location[1] - getMeasuredHeight();
        // Window position in screen coordinates, the same as the anchor's.
        lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            lp.setFitInsetsTypes(0);
        }
    }
}
