package com.belririo.online_retailers_smartbed_ble.util.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The status bar background view (used for tinting to provide a color in the
 * status bar area).
 */
public class StatusBarView extends View {

    /**
     * Used by layout inflation; adds no drawing or measuring beyond a plain View.
     */
    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context) {
        super(context);
    }

}
