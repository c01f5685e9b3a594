/*
 * An AppCompatEditText whose input connection lets the keyboard commit text only when it is
 * exactly one ASCII letter or digit; any other commit is refused, while key events and selection
 * changes go straight through to the wrapped connection.
 */
package com.belririo.online_retailers_smartbed_ble.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Pattern;

public class LimitEditText extends AppCompatEditText {

    public LimitEditText(Context context) {
        super(context);
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the connection the base class builds, so its setup of outAttrs still applies;
        // passing false makes the wrapper one that cannot be retargeted.
        return new InnerInputConnecttion(super.onCreateInputConnection(outAttrs), false);
    }

    class InnerInputConnecttion extends InputConnectionWrapper implements InputConnection {

        private Pattern pattern = Pattern.compile("^[0-9A-Za-z]");

        public InnerInputConnecttion(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // matches() requires the whole text to fit the pattern, so "a" passes but "ab" or a
            // pasted word is rejected and false is returned without committing anything.
            if (pattern.matcher(text).matches()) {
                return super.commitText(text, newCursorPosition);
            } else {
                return false;
            }
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean setSelection(int start, int end) {
            return super.setSelection(start, end);
        }
    }

}
