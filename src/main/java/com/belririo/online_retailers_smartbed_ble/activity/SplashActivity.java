/*
 * Runs the app's start screen: it greets the user by hour of day, stops on rooted devices or when
 * the signature check fails, then gates on privacy consent, location service and permissions
 * before routing to home or login. initData leads to goNext, whose privacy dialog either ends the
 * process or posts a delayed message that SplashHandler turns into checkgps. checkPermissions is
 * reached from requestStorage and from the 1003 and 1004 results. Its outcomes feed checkgps
 * through the same handler. checkgps either forwards or opens location settings, and returning
 * under request 1005 checks location again. SharedPreferences keys show_privacy_dialog,
 * loginstatus and splash_first_permission carry state across launches.
 */
package com.belririo.online_retailers_smartbed_ble.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindString;
import butterknife.BindView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.base.Base2Activity;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.activity.v1.login.LoginChooseActivity;
import com.belririo.online_retailers_smartbed_ble.util.AlertDialogUtils;
import com.belririo.online_retailers_smartbed_ble.util.CommonUtils;
import com.belririo.online_retailers_smartbed_ble.util.JumpUtils;
import com.belririo.online_retailers_smartbed_ble.util.LimitedUtils;
import com.belririo.online_retailers_smartbed_ble.util.LogUtil;
import com.belririo.online_retailers_smartbed_ble.util.SPUtils;
import com.belririo.online_retailers_smartbed_ble.util.ScreenUtils;
import com.belririo.online_retailers_smartbed_ble.util.xpopup.ConfirmSingleHasTitlePopup;
import com.belririo.safecheck.SignCheck;
import com.lxj.xpopup.XPopup;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Layout id, view setup and presenter setup are hooks from Base2Activity; initView and
 * initBasePresenter stay empty here, so all work starts in initData.
 */
public class SplashActivity extends Base2Activity {

    /**
     * Filled by SplashActivity_ViewBinding from the app_name resource and spliced into every
     * settings-path toast below.
     */
    @BindString(R.string.app_name)
    String appName;
    @BindView(R.id.tvHello)
    TextView tvHello;
    private String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 避免从桌面启动程序后，会重新实例化入口类的activity
        try {
            // isTaskRoot() is false when other activities already sit beneath this one in the
            // task. A MAIN+LAUNCHER intent then only means the app was brought back to front, so
            // the splash closes before any greeting, check or dialog runs.
            if (!isTaskRoot()) {
                Intent intent = getIntent();
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Branches by API level. On 30+ it goes straight to checkPermissions. On 23–29 it first asks
     * for read/write storage under request 1003, and onRequestPermissionsResult continues from
     * there. Below 23 there are no runtime grants, so it goes straight on. Once
     * splash_first_permission reads false, it skips all of this and forwards directly.
     */
    private void requestStorage(){
        boolean first_permission = (boolean)SPUtils.get(SplashActivity.this,"splash_first_permission",true);
        if(first_permission) {
            SPUtils.get(SplashActivity.this, "splash_first_permission", false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                checkPermissions();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1003);
                } else {
                    checkPermissions();
                }
            } else {
                checkPermissions();
            }
        }else{
            forwardDelyLoginOrMain();
        }
    }



    /**
     * Reports root as soon as a file named su exists in any listed directory; each path ends in a
     * slash, so concatenation yields e.g. /system/xbin/su. Only existence is tested.
     */
    public static boolean isDeviceRooted() {
        String[] paths = new String[]{"/system/bin/", "/system/xbin/",
                "/sbin/", "/system/sd/xbin/", "/system/bin/failsafe/",
                "/data/local/xbin/", "/data/local/bin/", "/data/local/",
                "/system/sbin/", "/usr/bin/", "/vendor/bin/"};
        for (String path : paths) {
            File file = new File(path + "su");// 判断设备是否root
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }
    @Override
    public int getContentViewResId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initBasePresenter() {

    }

    /**
     * DateTime.now() uses the device's default time zone. Bands: 5–7 early morning, 8–10 morning,
     * 11–12 noon, 13–17 afternoon, and everything else (18–4) evening. For example, hour 12 lands
     * in the 11–13 band and hour 3 falls through to the else.
     */
    @Override
    public void initData() {
        DateTime dateTime = DateTime.now();
        int hour = dateTime.getHourOfDay();
        LogUtil.e("=========hour = "+hour);
        if(hour>=5&&hour<8){
            setHello("早上好");
        }else if(hour>=8&&hour<11){
            setHello("上午好");
        }else if(hour>=11&&hour<13){
            setHello("中午好");
        }else if(hour>=13&&hour<18){
            setHello("下午好");
        }else{
            setHello("晚上好");
        }

        // On a rooted device the popup is the end of the start: the signature check and goNext
        // do not run, and the process ends when the popup button is tapped.
        if(isDeviceRooted()){
            new XPopup.Builder(context).hasShadowBg(true)//有无阴影
                    .dismissOnTouchOutside(false)//点击外部不可取消
                    .dismissOnBackPressed(false)//返回键不可取消
                    .maxWidth(ScreenUtils.getScreenWidth(context))
                    .hasNavigationBar(false)
                    .asCustom(new ConfirmSingleHasTitlePopup(context, "温馨提示", "暂不支持root设备使用", "确定", new ConfirmSingleHasTitlePopup.OnPopClickListener() {
                        @Override
                        public void onPopClick(View v) {
                            v.getId();
                            android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
                            System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
                        }
                    }))
                    .show();
            return;
        }

        // Only a true check() reaches goNext. On false, a dialog appears whose confirm and cancel
        // buttons both end the process, so the app cannot be used past this point.
        SignCheck signCheck = new SignCheck(this, "6B:7A:EE:0B:5F:56:28:1E:28:16:B7:82:C4:83:58:A4:40:C7:9C:2B");
        if(signCheck.check()){
           goNext();
        }else{
            AlertDialogUtils.showChooseDialog(this, "请前往官方渠道下载正版", "确定", new AlertDialogUtils.OnChooseConfirmListener() {
                @Override
                public void onClick() {
                    android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
                    System.exit(0);
                }
            }, new AlertDialogUtils.OnChooseCancelListener() {
                @Override
                public void onClick() {
                    android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
                    System.exit(0);
                }
            });
        }


    }
    /**
     * tvHello is assigned by SplashActivity_ViewBinding; calling this before binding dereferences
     * null.
     */
    public void setHello(String hello){
        tvHello.setText(hello);
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.e("++onStart");
    }

    /**
     * On API 31+ the request covers the Bluetooth permission group plus both location permissions;
     * below that, only location. A full grant goes straight to checkgps. A denial shows a settings
     * toast and posts messagwhat with a 1 s delay, which the handler turns into checkgps, so the
     * flow continues without the permission.
     */
    void checkPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            XXPermissions.with(this)
                    .permission(Permission.Group.BLUETOOTH)
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissionList, boolean allGranted) {
                            if (allGranted) {
                                checkgps();
                            } else {
                                LogUtil.e("__onGranted");
                                // Partial grant: only when all three Bluetooth runtime permissions
                                // read as granted does this toast and schedule checkgps, so the
                                // missing one is a location permission. Otherwise this callback
                                // schedules nothing.
                                if (XXPermissions.isGranted(SplashActivity.this, Manifest.permission.BLUETOOTH_SCAN) && XXPermissions.isGranted(SplashActivity.this, Manifest.permission.BLUETOOTH_ADVERTISE) && XXPermissions.isGranted(SplashActivity.this, Manifest.permission.BLUETOOTH_CONNECT)) {
                                    showToast("请前往设置-应用-" + appName +"-权限中开启蓝牙权限，以正常使用蓝牙搜索、连接等功能");
                                    try {
                                        Message message = Message.obtain();
                                        message.what = messagwhat;
                                        mHandler.sendMessageDelayed(message, 1000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }

                        @Override
                        public void onDenied(List<String> permissionList, boolean doNotAskAgain) {
                            LogUtil.e("__onDenied");
                            if (doNotAskAgain) {
                                showToast("请前往设置-应用-" + appName +"-权限中开启蓝牙权限，以正常使用蓝牙搜索、连接等功能");
                            } else {
                                showToast("请前往设置-应用-" + appName +"-权限中开启蓝牙权限，以正常使用蓝牙搜索、连接等功能");
                            }
                            try {
                                Message message = Message.obtain();
                                message.what = messagwhat;
                                mHandler.sendMessageDelayed(message, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } else {
            XXPermissions.with(this)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissionList, boolean allGranted) {
                            if (allGranted) {
                                checkgps();
                            } else {
                                LogUtil.e("__onGranted");
                                // In the location-only branch, the same partial-grant path runs
                                // only when both location permissions read as granted.
                                if (XXPermissions.isGranted(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) && XXPermissions.isGranted(SplashActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                    showToast("请前往设置-应用-" + appName +"-权限中开启定位权限，以正常使用蓝牙搜索、连接等功能");
                                    try {
                                        Message message = Message.obtain();
                                        message.what = messagwhat;
                                        mHandler.sendMessageDelayed(message, 1000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }

                        @Override
                        public void onDenied(List<String> permissionList, boolean doNotAskAgain) {
                            LogUtil.e("__onDenied");
                            if (doNotAskAgain) {
                                showToast("请前往设置-应用-" + appName +"-权限中开启定位权限，以正常使用蓝牙搜索、连接等功能");
                            } else {
                                showToast("请前往设置-应用-" + appName +"-权限中开启定位权限，以正常使用蓝牙搜索、连接等功能");
                            }
                            try {
                                Message message = Message.obtain();
                                message.what = messagwhat;
                                mHandler.sendMessageDelayed(message, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }

    }


    /**
     * Built with the no-arg Handler constructor, so it uses the Looper of the thread constructing
     * the activity, the main thread. Its delayed messages and runnables therefore run on the UI
     * thread.
     */
    SplashHandler mHandler = new SplashHandler(this);
    /**
     * As a non-static inner class it calls checkgps on the enclosing activity; the weak reference
     * serves to drop messages once that activity is gone or finishing.
     */
    class SplashHandler extends Handler {

        WeakReference<Activity> mWeakReference;

        public SplashHandler(Activity activity){
            mWeakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message message){
            Activity mActivity = mWeakReference.get();
            if(mActivity != null){
                // Skips delivery after finish(), so a delayed message cannot start navigation from
                // a splash that is already closing.
                if(mActivity.isFinishing()){
                    return;
                }
                // Both codes lead to checkgps: messagwhat_finish comes from accepting the privacy
                // dialog, and messagwhat from the permission callbacks.
                switch(message.what){
                    case messagwhat_finish:
                        checkgps();
                        break;
                    case messagwhat:
                        checkgps();
                        break;
                    default:
                        break;
                }
            }
        }
    }
    static final int messagwhat_finish = 2001;
    static final int messagwhat = 2002;

    // 检查之前接受过初步权限判断
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 1003, the storage request from requestStorage, is handled. Whatever the
        // user chose, the flow continues into checkPermissions, with a toast first if either
        // storage permission is still missing.
        if(requestCode == 1003){
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showToast("请前往设置-应用-" + appName +"-权限中开启读写权限，以正常使用错误日志记录等功能");
            }
            checkPermissions();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For 1004 only API 30+ is handled; on older versions this result is ignored.
        if(requestCode == 1005){
            checkgps();
        }
        // The return from the all-files-access screen continues into checkPermissions even when
        // access was not granted; the toast only informs.
        if(requestCode == 1004){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if(!Environment.isExternalStorageManager()){
                    showToast("请前往设置-应用-" + appName +"-权限中开启读写权限，以正常使用错误日志记录等功能");
                }
                checkPermissions();
            }

        }
    }



    /**
     * First-run consent gate keyed by show_privacy_dialog, which defaults to true. Accept
     * schedules messagwhat_finish 1 s later, leading to checkgps, and stores false so later
     * launches take the else branch. Decline ends the process. Later launches forward after 1 s
     * without the location check.
     */
    void goNext() {
        LogUtil.e("+++fuck_goNext");
        boolean show_privacy_dialog = (boolean) SPUtils.get(this, "show_privacy_dialog", true);
        if (show_privacy_dialog) {
            AlertDialogUtils.showProtocolDialog(this, new AlertDialogUtils.OnChooseConfirmListener() {
                @Override
                public void onClick() {
                    try {
                        Message message = Message.obtain();
                        message.what = messagwhat_finish;
                        mHandler.sendMessageDelayed(message, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SPUtils.put(SplashActivity.this, "show_privacy_dialog", false);
                }
            }, new AlertDialogUtils.OnChooseCancelListener() {
                @Override
                public void onClick() {
                    try {
                        android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
                        System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            try{
                // A posted Runnable bypasses handleMessage, so it checks isFinishing() itself: after
                // back has closed the splash, it opens nothing.
                mHandler.postDelayed(()->{
                    if(!isFinishing()) forwardDelyLoginOrMain();
                },1000);
            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * loginstatus defaults to false. True goes home through JumpUtils, false goes to
     * LoginChooseActivity, and the splash then finishes so back does not return to it. If either
     * start throws, finish() is skipped and the splash stays open.
     */
    private void forwardDelyLoginOrMain(){
        try {
            LogUtil.e("--goHome");
            boolean loginstatus = (boolean) SPUtils.get(this, "loginstatus", false);
            if (loginstatus) {

                JumpUtils.goHome(SplashActivity.this);

            } else {
                startActivity(new Intent(SplashActivity.this, LoginChooseActivity.class));
            }
            finish();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void showToast(String text) {
        CommonUtils.showToast(this, text);
    }

    /**
     * Location service on leads to the forward, off leads to the GPS dialog. An exception is only
     * printed, and the splash stays on screen with no further step scheduled.
     */
    private void checkgps() {
        try {
            if (CommonUtils.isLocationEnable(this)) {
                forwardDelyLoginOrMain();
            } else {
                showOpenGPS();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOpenGPS() {
        AlertDialogUtils.showOpenGPS(SplashActivity.this, getResources()
                        .getString(R.string.request_open_gps),
                getResources().getString(R.string.allow), new AlertDialogUtils.OnChooseConfirmListener() {
                    // Confirm opens system location settings; coming back from them (request 1005)
                    // checks location again.
                    @Override
                    public void onClick() {
                        try {
                            // If no activity handles this action, the toast is shown instead.
                            Intent locationIntent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(locationIntent, 1005);
                        } catch (Exception e) {
                            showToast(getResources().getString(R.string.please_open_gps));
                            e.printStackTrace();
                        }
                    }
                }, new AlertDialogUtils.OnChooseCancelListener() {
                    @Override
                    public void onClick() {
                        // Declining location does not block the app: after the toast it continues
                        // to home or login all the same.
                        showToast(getResources().getString(R.string.please_open_gps));
                        forwardDelyLoginOrMain();
                    }
                });
    }

    private void forwardDefaultIntro( ) {
        JumpUtils.goIntro(this);
    }

    // 事件码1：打开协议页面，数据0为用户协议，1为隐私政策
    @Override
    protected void receiveEvent(BaseEvent event) {
        if (event.getCode() == 1) {
            // Unboxing cast: data that is not an Integer throws ClassCastException, and null
            // throws NullPointerException.
            int type = (Integer) event.getData();
            // Types other than 0 and 1, and event codes other than 1, are ignored.
            if (type == 0) {
                JumpUtils.goProtocol(this, LimitedUtils.getUrl(1), "用户协议");
            } else if (type == 1) {
                JumpUtils.goProtocol(this, LimitedUtils.getUrl(0), "隐私政策");
            }
        }
    }
}
