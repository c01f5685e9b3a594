// Stand-in for the XPopup library (not served by any registry here): only what this app calls.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    /** The popup window opens and closes without a window animation. */
    NoAnimation
}
