/*
 * Starts the app's screens and the system location settings from a calling Activity; goBleSearch
 * and goGpsSetting start for a result, so the calling Activity's onActivityResult sees the
 * outcome.
 */
package com.belririo.online_retailers_smartbed_ble.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.belririo.online_retailers_smartbed_ble.activity.MainActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.BluetoothSearchActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.ExplainActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.web.H5Activity;

/**
 * 页面跳转。
 */
public class JumpUtils {

    /**
     * 协议页面（隐私政策 / 用户协议）
     */
    public static void goProtocol(Activity activity, String url, String title) {
        // H5Activity takes the page address and its title from the "url" and "title" extras, so
        // the keys must match on both sides.
        Intent intent = new Intent(activity, H5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * 控制说明
     */
    public static void goExplain(Activity activity) {
        activity.startActivity(new Intent(activity, ExplainActivity.class));
    }

    /**
     * 搜索蓝牙设备；请求码 11：选中设备后 MainActivity.onActivityResult 重新连接
     */
    public static void goBleSearch(Activity activity) {
        // Request code 11 is fixed here, so the Activity's onActivityResult must check for 11 to
        // tell this result apart.
        activity.startActivityForResult(new Intent(activity, BluetoothSearchActivity.class), 11);
    }

    public static void goHome(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /**
     * 引导页：本 App 没有引导页，不跳转。
     */
    public static void goIntro(Activity activity) {

    }

    /**
     * 系统定位设置，返回时回调 onActivityResult(requestCode)
     */
    public static void goGpsSetting(Activity activity, int requestCode) {
        // The caller chooses the request code and gets it back in onActivityResult when the user
        // leaves the location settings.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    public static void closeSelf(Activity activity) {
        activity.finish();
    }
}
