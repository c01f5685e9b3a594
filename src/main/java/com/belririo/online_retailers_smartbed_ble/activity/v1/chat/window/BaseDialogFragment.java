/*
 * Base for dialog fragments whose subclasses supply a layout resource and bind its views, while
 * this class handles the theme and window placement. onCreate sets the style using the theme from
 * getDialogTheme. onCreateView inflates layoutId() and passes the root to initView. onStart runs
 * once the dialog window exists and applies the cancel-on-outside-touch setting, the gravity from
 * location(), and the width and height from the two match-parent flags. Subclasses change this
 * behaviour by overriding those hook methods, not the lifecycle callbacks.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.chat.window;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belririo.online_retailers_smartbed_ble.R;

/**
 * 基础的dialogFragment
 *
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment implements DialogInterface.OnShowListener {

    /**
     * Layout resource that onCreateView inflates each time the fragment's view is created.
     */
    protected abstract int layoutId();

    /**
     * Receives the freshly inflated root before it is returned, so subclasses find and bind their
     * child views here.
     */
    protected abstract void initView(View view);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, or the theme does not
        // take effect.
        setStyle(
                STYLE_NORMAL,
                getDialogTheme()
        );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(layoutId(), container, false);
        initView(v);
        return v;
    }


    public void show(FragmentManager fm) {
        // Uses the concrete class name as the fragment tag, so every instance of one subclass
        // shares a tag.
        super.show(fm, this.getClass().getName());
    }

    public enum DialogLocation {top, center, bottom}

    /**
     * 设置dialog在页面的哪个位置
     */
    protected DialogLocation location() {
        return DialogLocation.center;
    }

    /**
     * 设置dialog 是否可以取消
     */
    public boolean canceledOnTouchOutside() {
        return true;
    }

    protected int getDialogTheme() {
        return R.style.CustomBottomSheetDialogTheme;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Done in onStart because the dialog and its window exist only after the dialog has been
        // created.
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside());

        WindowManager.LayoutParams params = window.getAttributes();
        // Maps the enum to window gravity; the default branch never runs for the three defined
        // values.
        switch (location()) {
            case top:
                params.gravity = Gravity.TOP;
                break;
            case center:
                params.gravity = Gravity.CENTER;
                break;
            case bottom:
                params.gravity = Gravity.BOTTOM;
                break;
            default:
                break;
        }


        if (isWidthMatchParent()) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        if (isHeightMatchParent()) {
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        // Subclass hook that runs after the defaults above are chosen and before they are applied.
        updateAttributes(window);

        window.setAttributes(params);
    }

    protected void updateAttributes(Window window) {
    }

    /**
     * Defaults give a full-width dialog whose height wraps its content.
     */
    protected boolean isWidthMatchParent() {
        return true;
    }

    protected boolean isHeightMatchParent() {
        return false;
    }
}
