/*
 * Colors a drawer screen's status bar area with an added view, while the bar itself stays
 * transparent over the layout.
 */
package com.belririo.online_retailers_smartbed_ble.util.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.view.WindowCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * 状态栏工具。
 */
public class StatusBarUtil {

    /**
     * DrawerLayout 页面：布局延伸到状态栏下面（侧滑菜单可盖住状态栏），
     * 主内容顶部放一条状态栏高度的纯色 StatusBarView。
     */
    public static void setColorNoTranslucentForDrawerLayout(Activity activity, DrawerLayout drawerLayout, int color) {
        Window window = activity.getWindow();
        // Clearing the translucent flag and requesting system bar backgrounds are both needed for
        // setStatusBarColor to apply; transparent lets the view below show through.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Content is no longer inset for the status bar, so the added view supplies that space.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        drawerLayout.setFitsSystemWindows(false);

        // 主内容是竖直的 LinearLayout
        ViewGroup content = (ViewGroup) drawerLayout.getChildAt(0);
        // Child 0 must be a ViewGroup, and a vertical LinearLayout for the LinearLayout params to
        // place the strip above the rest; each call adds another strip.
        content.setFitsSystemWindows(false);
        StatusBarView statusBarView = new StatusBarView(activity);
        statusBarView.setBackgroundColor(color);
        content.addView(statusBarView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity)));
    }

    /**
     * 状态栏高度（px），取系统 dimen status_bar_height
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
