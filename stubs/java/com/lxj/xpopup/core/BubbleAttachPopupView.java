// Stand-in for the XPopup library (not served by any registry here): only what this app calls.
package com.lxj.xpopup.core;

import android.content.Context;

/** Attach popup whose bubble shape comes from its own layout. */
public abstract class BubbleAttachPopupView extends AttachPopupView {

    public BubbleAttachPopupView(Context context) {
        super(context);
    }
}
