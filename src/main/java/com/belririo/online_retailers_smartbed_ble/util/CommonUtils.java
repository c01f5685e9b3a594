/*
 * Static helpers used across the app: toasts, device checks, clipboard, pixel and number
 * conversion, input validation, clearing stored login and device data, and the
 * Bluetooth-plus-location permission flow. The permission flow is the one chain of calls. A
 * request method asks XXPermissions for the Bluetooth group and both location permissions, and its
 * callback tells checkGPS whether everything was granted. checkGPS may show the location prompt
 * from AlertDialogUtils, and the flow ends in startSearch, which posts two BaseEvents on the main
 * thread one second later.
 */
package com.belririo.online_retailers_smartbed_ble.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.hjq.toast.style.ToastAliPayStyle;
import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.util.event.EventBusUtils;
import com.loveplusplus.update.UpdateDialog;
import com.youth.banner.util.LogUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonUtils {
    /**
     * 显示自定义Toast
     */
    public static void showToast(Context context, String message) {
        // The toast style is rebuilt from the given Context on every call before the message is
        // shown.
        ToastUtils.initStyle(new ToastAliPayStyle(context));
        ToastUtils.show(message);
    }

    /**
     * GPS是否可用
     */
    public static final boolean isLocationEnable(Context ctx) {
        // Either the network or the GPS provider being on counts as enabled. The method returns
        // false only when both are off.
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (networkProvider || gpsProvider) return true;
        return false;
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is checked. The result is false when there is no
        // ConnectivityManager, no active network, or the active network is not Wi-Fi.
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 下载最新app
     */
    public static void downloadApp(Context context, String url) {
        try {
            UpdateDialog.goToDownload(context, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isEquals(Object actual, Object expected) {
        // Two nulls are equal through ==. A null actual never equals a non-null expected.
        // Otherwise equals() decides.
        return actual == expected || actual != null && actual.equals(expected);
    }

    /**
     * 判断Activity是否为前台Activity
     */
    public static boolean isTopActivity(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most one task is returned, the most recent one. Its top activity's fully qualified
        // class name is compared with className.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo rti : list) {
            LogUtil.d("+" + rti.topActivity.getClassName());
            if (rti.topActivity.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copy(Context context, String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", text));
    }

    /**
     * 需要定位和蓝牙权限
     */
    public static void requestLocationPermission(Context context) {
        XXPermissions.with(context)
                .permission(Permission.Group.BLUETOOTH)
                .permission(Permission.ACCESS_FINE_LOCATION)
                .permission(Permission.ACCESS_COARSE_LOCATION)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // When everything is granted, checkGPS goes on to check the location
                        // switch. When only some permissions are granted and either location
                        // permission is missing, this callback does nothing further and sends no
                        // search event.
                        if (all) {
                            checkGPS(context, true);
                        } else {
                            LogUtil.e("__onGranted");
                            if (XXPermissions.isGranted(context, Permission.ACCESS_FINE_LOCATION)
                                    && XXPermissions.isGranted(context, Permission.ACCESS_COARSE_LOCATION)) {
                                // Location is granted, so what is missing is Bluetooth.
                                showToast(context, "请前往设置-应用-" + context.getResources().getString(R.string.app_name) + "-权限中开启蓝牙权限，以正常使用蓝牙搜索、连接等功能");
                                checkGPS(context, false);
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        LogUtil.e("__onDenied");
                        // Even after a denial, the flow continues through checkGPS with isGranted
                        // false, which skips the GPS check and sends the not-granted event.
                        showToast(context, "请前往设置-应用-" + context.getResources().getString(R.string.app_name) + "-权限中开启定位权限，以正常使用蓝牙搜索、连接等功能");
                        checkGPS(context, false);
                    }
                });
    }

    /**
     * Follows the same flow as requestLocationPermission. It differs only in the order of the
     * location permissions, the logger it uses, and a denial toast that names Bluetooth rather
     * than location.
     */
    public static void requestBluetoothPermission(Context context) {
        XXPermissions.with(context)
                .permission(Permission.Group.BLUETOOTH)
                .permission(Permission.ACCESS_COARSE_LOCATION)
                .permission(Permission.ACCESS_FINE_LOCATION)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            checkGPS(context, true);
                        } else {
                            LogUtils.e("__onGranted");
                            if (XXPermissions.isGranted(context, Permission.ACCESS_FINE_LOCATION)
                                    && XXPermissions.isGranted(context, Permission.ACCESS_COARSE_LOCATION)) {
                                showToast(context, "请前往设置-应用-" + context.getResources().getString(R.string.app_name) + "-权限中开启蓝牙权限，以正常使用蓝牙搜索、连接等功能");
                                checkGPS(context, false);
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        LogUtils.e("__onDenied");
                        showToast(context, "请前往设置-应用-" + context.getResources().getString(R.string.app_name) + "-权限中开启蓝牙权限，以正常使用蓝牙搜索、连接等功能");
                        checkGPS(context, false);
                    }
                });
    }

    /**
     * With isGranted false, the not-granted event is scheduled right away. When permissions are
     * granted and location is on, the granted event is sent. When location is off, the prompt
     * opens and only its cancel path sends the not-granted event. Its confirm path opens location
     * settings with request code 1005 and sends nothing here, and it casts context, so context
     * must be an Activity.
     */
    private static void checkGPS(Context context, boolean isGranted) {
        if (isGranted) {
            if (!isLocationEnable(context)) {
                AlertDialogUtils.showOpenGPS(context, context.getResources().getString(R.string.request_open_gps), context.getResources().getString(R.string.allow), new AlertDialogUtils.OnChooseConfirmListener() {
                    @Override
                    public void onClick() {
                        JumpUtils.goGpsSetting((Activity) context, 1005);
                    }
                }, new AlertDialogUtils.OnChooseCancelListener() {
                    @Override
                    public void onClick() {
                        showToast(context, context.getResources().getString(R.string.please_open_gps));
                        startSearch(false);
                    }
                });
            } else {
                startSearch(true);
            }
        } else {
            startSearch(false);
        }
    }

    private static void startSearch(boolean isGranted) {
        // Posting to the main Looper makes the events go out on the main thread one second later.
        // Type 7 is sent with 0, then type 9 with 0 for granted or 1 for not granted.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBusUtils.sendEvent(new BaseEvent<Integer>(7, 0));
                EventBusUtils.sendEvent(new BaseEvent<Integer>(9, isGranted ? 0 : 1));
            }
        }, 1000);
    }

    /**
     * 验证手机格式
     */
    public static boolean isCPhoneLegal(String str) throws PatternSyntaxException {
        // ^ 匹配输入字符串开始的位置
        // \d 匹配一个数字，其中 \ 要转义，所以是 \\d
        // $ 匹配输入字符串结尾的位置
        String regExp = "^1(3[0-9]|4[01456879]|5[0-35-9]|6[2567]|7[0-8]|8[0-9]|9[0-35-9])\\d{8}$";
        // The number must be exactly 11 digits: a leading 1, a second digit with a third from the
        // listed pairs, then any 8 digits. A number starting with 12 is rejected because no branch
        // begins with 2. A null str throws from matcher().
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 清理sp
     */
    public static void clearSP(Context context) {
        // Only the keys listed here are removed. Any other stored key survives, so a new key that
        // should be wiped must be added to this list.
        SPUtils.remove(context,"last_connected_address");
        SPUtils.remove(context,"last_connected_device");
        SPUtils.remove(context,"last_connected_room");
        SPUtils.remove(context,"version_update_time");
        SPUtils.remove(context,"version_info");
        SPUtils.remove(context,"alitoken");
        SPUtils.remove(context,"is_feed_back");
        SPUtils.remove(context,"from_login");
        SPUtils.remove(context,"loginstatus");
        SPUtils.remove(context,"loginname");
        SPUtils.remove(context,"userid");
        SPUtils.remove(context,"user_info");
        SPUtils.remove(context,"anti_first");
        SPUtils.remove(context,"anti_info");
    }

    /**
     *
     * 保留位数,四舍五入
     */
    public static float retainPoints(double v,int scale){
        // The double is narrowed to float before it becomes a BigDecimal, so rounding works on the
        // float's exact binary value. For example, 1.005 becomes 1.00499999523..., which rounds
        // half up at scale 2 to 1.00.
        BigDecimal big = new BigDecimal((float)v).setScale(scale, BigDecimal.ROUND_HALF_UP);
        return  big.floatValue();
    }

    public static float scienceDivide(String s1,String s2){
        try {
            BigDecimal b1 = new BigDecimal(s1);
            BigDecimal b2 = new BigDecimal(s2);
            LogUtil.e("==snore=="+b1.divide(b2,3,BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).floatValue());
            // The division keeps 3 decimal places, rounded half up, and the result is then scaled
            // to a percentage. For example, "1" over "3" gives 0.333, and times 100 gives 33.3.
            // Non-numeric input or a zero divisor throws, and the method then returns -1.
            return b1.divide(b2,3,BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).floatValue();
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 判断密码是不是8-20位数字+字母组合
     */
    public static boolean isPassword(String password) throws PatternSyntaxException {
        // The two lookaheads require at least one digit and one ASCII letter anywhere in the
        // string. The length rule .{8,20} accepts any characters except line terminators. So
        // "abc12345" passes and "abcdefgh" fails for lacking a digit.
        String regExp = "^(?=.*\\d)(?=.*[A-Za-z]).{8,20}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(password);
        return m.matches();
    }
}
