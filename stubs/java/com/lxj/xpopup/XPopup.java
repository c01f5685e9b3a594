// Stand-in for the XPopup library (not served by any registry here): only what this app calls.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;

public class XPopup {

    /**
     * Collects the options of one popup; BasePopupView.show() reads the fields.
     */
    public static class Builder {
        public final Context context;
        public boolean hasShadowBg = true;
        public boolean dismissOnTouchOutside = true;
        public boolean dismissOnBackPressed = true;
        public boolean autoOpenSoftInput;
        public boolean isCenterHorizontal;
        public View atView;
        public int maxWidth;
        public int popupWidth;
        public int offsetX;
        public PopupAnimation popupAnimation;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            this.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismissOnBackPressed) {
            this.dismissOnBackPressed = dismissOnBackPressed;
            return this;
        }

        public Builder autoOpenSoftInput(boolean autoOpenSoftInput) {
            this.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        public Builder isCenterHorizontal(boolean isCenterHorizontal) {
            this.isCenterHorizontal = isCenterHorizontal;
            return this;
        }

        /**
         * Anchor of attach popups; centered and bottom popups ignore it.
         */
        public Builder atView(View atView) {
            this.atView = atView;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder popupWidth(int popupWidth) {
            this.popupWidth = popupWidth;
            return this;
        }

        public Builder offsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder popupAnimation(PopupAnimation popupAnimation) {
            this.popupAnimation = popupAnimation;
            return this;
        }

        /**
         * Nothing to do: a popup here is shown once and then dropped.
         */
        public Builder isDestroyOnDismiss(boolean isDestroyOnDismiss) {
            return this;
        }

        /**
         * Nothing to do: the popup window is sized by Android around the system bars.
         */
        public Builder hasNavigationBar(boolean hasNavigationBar) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.builder = this;
            return popup;
        }
    }
}
