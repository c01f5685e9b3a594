/*
 * Runs one anti-snore sleep session. Tapping start checks bed connection, then notification
 * permission, then recording and media permissions, then switches the UI to its running state and
 * starts and binds a foreground service. The elapsed time is counted from a start timestamp that
 * arrives through event 102 or setSleepStart. TimeCount callbacks post HANLDER_UPDATE_TIME to
 * MyHandler, which runs countDuration on the main looper. A separate STARTDURINGTIME loop
 * refreshes the wall clock once a second while the screen is resumed. The stop button, the 24-hour
 * limit and onDestroy (while autoClose is still true) all end in stopMillion, which unbinds and
 * stops the service. The anti-snore level comes from the presenter and is cached under the
 * "anti_info" key in SPUtils.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.snore;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.belririo.online_retailers_smartbed_ble.App;
import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseMvpActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.BluetoothSearchActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.service.SnoreAndDurationService;
import com.belririo.online_retailers_smartbed_ble.activity.v1.service.TimeCount;
import com.belririo.online_retailers_smartbed_ble.ble.BluetoothUtil;
import com.belririo.online_retailers_smartbed_ble.interfaces.contract.SnoreContract;
import com.belririo.online_retailers_smartbed_ble.model.AntiSnoreInfo;
import com.belririo.online_retailers_smartbed_ble.presenter.SnorePresenter;
import com.belririo.online_retailers_smartbed_ble.util.ButtonUtils;
import com.belririo.online_retailers_smartbed_ble.util.CommonUtils;
import com.belririo.online_retailers_smartbed_ble.util.JsonHelp;
import com.belririo.online_retailers_smartbed_ble.util.JumpUtils;
import com.belririo.online_retailers_smartbed_ble.util.LogUtil;
import com.belririo.online_retailers_smartbed_ble.util.OSUtils;
import com.belririo.online_retailers_smartbed_ble.util.SPUtils;
import com.belririo.online_retailers_smartbed_ble.util.event.EventBusUtils;
import com.belririo.online_retailers_smartbed_ble.util.ui.TextItem;
import com.belririo.online_retailers_smartbed_ble.util.ui.TextViewUtil;
import com.belririo.online_retailers_smartbed_ble.util.xpopup.ConfirmHasTitlePopup;
import com.belririo.online_retailers_smartbed_ble.util.xpopup.ConfirmSingleHasTitlePopup;
import com.belririo.online_retailers_smartbed_ble.util.xpopup.LevelBottomPopup;
import com.belririo.online_retailers_smartbed_ble.util.xpopup.SnoreAttachPopup;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view for SnorePresenter, receiving the config-fetch and level-change callbacks, and
 * also reacts to bus events delivered through receiveEvent.
 */
public class SnoreSleepActivity extends BaseMvpActivity<SnoreContract.Presenter> implements SnoreContract.View {


    /**
     * Message code that makes MyHandler start the service and mark the session as recording.
     */
    private final int STARTRECORD = 666;




    /**
     * Message code for the wall-clock loop; each handling reposts it one second later until
     * onPause removes it.
     */
    private final int STARTDURINGTIME = 1001;

    /**
     * Message code posted from the TimeCount callback so that countDuration runs on the handler's
     * looper.
     */
    private final int HANLDER_UPDATE_TIME = 1002;

    /**
     * Created during field initialisation with the no-argument Handler constructor, so it binds to
     * the looper of the thread that constructs the activity, which is the main thread.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * True from freshStartUI until a stop path clears it; while true, back and the back icon send
     * the user to the home screen instead of finishing, and the start button acts as a stop
     * button.
     */
    private boolean btStartNow = false;



    private boolean hadStart = false;

    /**
     * Lets initInfo run only on the first onResume after creation.
     */
    private boolean isOnCreate = true;
    /**
     * Set in initResume and cleared in onPause; gates the clock and duration writes to views so
     * ticks that arrive while paused only update fields.
     */
    private boolean isOnResume = false;

    /**
     * Whether the bed is connected, taken from the "obj" extra or from BluetoothUtil, and later
     * replaced by the boolean carried by event 111; when false, start shows a connect prompt
     * first.
     */
    private boolean CONNECT_STATUS = false;

    @BindView(R.id.tvTestInfo)
    TextView tvTestInfo;

    @BindView(R.id.btStart)
    Button btStart;
    @BindView(R.id.rlBall)
    RelativeLayout rlBall;
    @BindView(R.id.ivTip)
    ImageView ivTip;
    @BindView(R.id.llTip)
    LinearLayout llTip;
    @BindView(R.id.llBall)
    LinearLayout llBall;
    @BindView(R.id.ivBall)
    ImageView ivBall;
    @BindView(R.id.ivStart)
    ImageView ivStart;
    @BindView(R.id.vTrajectory)
    View vTrajectory;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.parent)
    LinearLayout parent;
    @BindView(R.id.llEnd)
    LinearLayout llEnd;

    @BindView(R.id.tvSleepTimeDetail)
    TextView tvSleepTimeDetail;
    @BindView(R.id.tvSleepTimeHour)
    TextView tvSleepTimeHour;
    @BindView(R.id.tvSleepTimeMinute)
    TextView tvSleepTimeMinute;
    @BindView(R.id.tvSleepTimeSecond)
    TextView tvSleepTimeSecond;



    private int userId;
    private String deviceId;


    /**
     * Running flag for the session, set by startRadio and showRecord(true) and cleared by every
     * stop path; it drives llEnd visibility and canUpdateDuration.
     */
    private boolean isStartSnore = false;



    /**
     * Checked in onDestroy; the explicit stop paths set it to false so the session is not stopped
     * a second time when the screen is destroyed.
     */
    private boolean autoClose = true;

    private int sleepType = 0;

    /**
     * oldLevel holds the confirmed level that is passed to the level popup; newLevel holds a
     * requested level until modifyAntiLevelSuccess copies it over.
     */
    private int oldLevel = 0;
    private int newLevel = 0;
    private int oldSide = 0;
    private int newSide = 0;
    @BindView(R.id.fake_status_bar)
    View mFakeStatusBar;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_snore_sleep;
    }


    @Override
    public SnoreContract.Presenter initPresenter() {
        return new SnorePresenter(this);
    }

    /**
     * Session start in epoch milliseconds; 0 means no session, which makes canUpdateDuration
     * false.
     */
    private long sleepStartTime = 0;

    /**
     * Base that countDuration subtracts from the current time; unlike sleepStartTime, it is not
     * reset when event 103 ends counting.
     */
    private long startSleepTimeForCount = 0;

    /**
     * Whole seconds elapsed in the current session; startRecord(boolean) resets it to 0.
     */
    private int sleepDuration = 0;

    @Override
    protected void initCreater(Bundle savedInstanceState) {
        super.initCreater(savedInstanceState);
        LogUtil.e("======================create_ initCreater");

        Intent intent = getIntent();
        // If the extra is missing from a non-null intent, BluetoothUtil is asked instead; a null
        // extra or a non-Boolean extra throws during the cast or unboxing, is caught, and leaves
        // CONNECT_STATUS false.
        try{
            if (intent != null&& intent.hasExtra("obj")) {
                CONNECT_STATUS= (Boolean) intent.getSerializableExtra("obj");
            }else{
                CONNECT_STATUS = BluetoothUtil.getInstance().ismConnected();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        //打开后台允许活动
        requestIgnoreBatteryOptimization(context);

    }
    /**
     * Asks the system to exempt the app from battery optimisation, so the session can keep running
     * in the background; this happens only on API 23 and above, only when OSUtils reports the
     * device is not HarmonyOS, and only when no exemption exists yet.
     */
    private void requestIgnoreBatteryOptimization(Context context) {
        //6.0才用
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        final String      packageName = context.getPackageName();
        // A null PowerManager ends the request silently.
        final PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
        if (powerManager==null)return;
        if (OSUtils.isNotHarmonyOS()){
            if (!powerManager.isIgnoringBatteryOptimizations(packageName)){
                try {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:"+packageName));
                    // NEW_TASK lets startActivity work even when the given Context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    // If the exemption dialog cannot be launched, the app's details page in
                    // Settings is opened instead, where the user can change the setting by hand.
                    openAppSettings(context);
                }
            }
        }

    }
    private void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:<name>" URI, which selects this app's details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    public void initView() {
        ImmersionBar.setStatusBarView(this,mFakeStatusBar);
    }

    private void addAnimation() {
        // Two separate sets, because llBall orbits with a code-built rotation while ivBall plays
        // the ball_load XML animation on its own.
        AnimationSet animationSet = new AnimationSet(true);
        AnimationSet animationSet2 = new AnimationSet(true);
        // Turns once every 60 s, forever, around a pivot placed at 3/106 of the parent's width and
        // half its height; with a 1060 px wide parent, the pivot x is 30 px.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 359.9f, Animation.RELATIVE_TO_PARENT, 3f/106f, Animation.RELATIVE_TO_PARENT, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(60000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        Animation rotaAnimation2 = AnimationUtils.loadAnimation(context, R.anim.ball_load);
        animationSet.addAnimation(rotateAnimation);
        animationSet2.addAnimation(rotaAnimation2);
        llBall.startAnimation(animationSet);

        ivBall.startAnimation(animationSet2);

    }


    @Override
    public void initData() {
        try {
            // Both preference reads catch failed casts; userId then stays 0, or becomes -1 when no
            // value is stored, and deviceId stays null.
            userId = (int) SPUtils.get(context, "userid", -1);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            deviceId = (String) SPUtils.get(context, "last_connected_device", "");
        }catch (Exception e){
            e.printStackTrace();
        }




        // The progress indicator is dismissed only by getSnoreInfoSuccess or getSnoreInfoFailure,
        // so the fetch below must always call one of them.
        showProgress("");

        mPresenter.getAntiSnoreConfByUserId(0,userId);
        // All three branches assign the same six permissions, so the SDK level does not change the
        // array; it must be set here before startUsePermission or requestPermission reads it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionsXX = new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT,Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionsXX = new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT,Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};
        } else {
            permissionsXX = new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT,Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};
        }

        LogUtil.e("======================create_ initdata");
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e("======================new intent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        initResume();
    }



    @Override
    protected void onPause() {
        super.onPause();
        isOnResume = false;
        // Stops the once-a-second clock loop; initResume restarts it, so only one loop runs at a
        // time. The TimeCount ticker keeps running while paused.
        handler.removeMessages(STARTDURINGTIME);
    }

    @Override
    protected void onDestroy() {
        // autoClose stays true unless the session was ended (stop button or 24 hours). Destroying
        // the screen mid-session therefore still stops the service.
        if(autoClose){
            stopAnti();
        }
        // Runs whether or not a session was active.
        BluetoothUtil.getInstance().destroy(this);

        super.onDestroy();
        // Also removes any HANLDER_UPDATE_TIME message still queued, so no countDuration runs
        // after the screen is destroyed.
        stopCountThread();

    }


    @Override
    public void onBackPressed() {
        closeSelf();
    }

    private void closeSelf() {
        try {
            // Without an active session, the screen finishes with a slide-out transition. During a
            // session it is kept and the home screen is brought forward, so monitoring continues
            // in the background.
            if(!btStartNow) {
                finish();
                overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
            }else{
                try {
                    final Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Shown when no home screen can be started, which is reported to the user as a
                    // toast.
                    toast("桌面系统异常，无法返回");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    int index = 0;
    @OnClick({R.id.ivTip,  R.id.ivBack, R.id.ivLevel, R.id.btStart})
    public void onViewClicked(View view) {
        switch (view.getId()) {


            case R.id.ivTip:
                // Shows a full-screen-width explanation popup anchored at llTip; the width comes
                // from the system display metrics, not from this window.
                new XPopup.Builder(context)
                        .isDestroyOnDismiss(true)
                        .atView(llTip)
                        .isCenterHorizontal(true)
                        .popupWidth(Resources.getSystem().getDisplayMetrics().widthPixels)
                        .popupAnimation(PopupAnimation.NoAnimation)
                        .hasShadowBg(false)
                        .hasNavigationBar(false)
                        .asCustom(new SnoreAttachPopup(this, "点击“开始睡觉”后，App将实时监测您的鼾声情况，遇到您打鼾时，床头会微微抬起进行干预，缓解您的打鼾症状，干预等级设置越高越容易触发干预。"))
                        .show();

                break;
            case R.id.ivBack:

                closeSelf();

                break;
            case R.id.btStart:
                // Ignores a second tap that comes right after the first; the level icon below uses
                // its own keyed check.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                if(!btStartNow){
                    // When the bed is not connected, confirming opens the Bluetooth search screen
                    // with request 11111, and cancelling starts the session anyway without a bed.
                    if (CONNECT_STATUS) {
                        clickStartSnore();
                    }else {
                        new XPopup.Builder(context)
                                .hasShadowBg(true)
                                .atView(view)
                                .dismissOnTouchOutside(true)
                                .hasNavigationBar(false)
                                .asCustom(new ConfirmHasTitlePopup(context
                                        , "温馨提示",
                                        "您的智能电动床还未连接，连接后才能触发打鼾干预功能哦！"
                                        , "去连接"
                                        , "取消"
                                        , new ConfirmHasTitlePopup.OnPopClickListener() {
                                    @Override
                                    public void onPopClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.tvConfirm: {
                                                Intent intent = new Intent(SnoreSleepActivity.this, BluetoothSearchActivity.class);
                                                startActivityForResult(intent, 11111);
                                                break;
                                            }
                                            case R.id.tvCancel:
                                                clickStartSnore();
                                                break;
                                        }
                                    }
                                }))
                                .show();
                    }
                }else{
                    // Stop branch: it restores the idle UI and clears btStartNow before
                    // stopMillion, so closeSelf finishes the screen rather than going home.
                    // autoClose is cleared so onDestroy does not stop the session again.
                    // showRecord(false) resets the button text and the running flag last.
                    ivStart.setSelected(false);
                    ivBack.setVisibility(View.VISIBLE);
                    ivBall.setVisibility(View.INVISIBLE);
                    llBall.setVisibility(View.INVISIBLE);
                    ivBall.clearAnimation();
                    vTrajectory.setVisibility(View.INVISIBLE);
                    isStartSnore = false;
                    btStartNow = false;
                    autoClose = false;
                    stopCountThread();
                    record(0);
                    stopMillion(true);
                    showRecord(false);
                }
                break;
            case R.id.ivLevel:
                if (ButtonUtils.isFastDoubleClick(R.id.ivLevel)) {
                    return;
                }

                // The popup opens on oldLevel, the last confirmed level; its four rows map to
                // levels 1 to 4, and each tap sends a change request at once.
                new XPopup.Builder(context)
                        .hasShadowBg(true)
                        .atView(parent)
                        .dismissOnTouchOutside(true)
                        .hasNavigationBar(false)
                        .asCustom(new LevelBottomPopup(context,oldLevel, new LevelBottomPopup.OnClickListener() {
                            @Override
                            public void onClick(LevelBottomPopup sheetDialog, View view) {
                                switch (view.getId()) {
                                    case R.id.rlLow:
                                        setAntiLevel(1);
                                        break;
                                    case R.id.rlMid:
                                        setAntiLevel(2);
                                        break;
                                    case R.id.rlHigh:
                                        setAntiLevel(3);
                                        break;
                                    case R.id.rlVeryHigh:
                                        setAntiLevel(4);
                                        break;
                                }
                            }
                        }))
                        .show();


                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Whatever result the search screen returns, event 112 is broadcast with an empty
            // payload.
            case 11111:
                EventBusUtils.sendEvent(new BaseEvent<>(112, ""));
                break;
        }
    }

    @Override
    protected void receiveEvent(BaseEvent event) {

        // Event 108 carries debug data for the test panel and event 111 carries the new connection
        // state; every event, including these, is then checked for the duration codes.
        switch (event.getCode()){
            case 108:
                disposeSnoreTest(event);
                break;
            case 111:{
                CONNECT_STATUS = (boolean) event.getData();
                break;
            }
        }
        requestDataForSnore(event);


    }


    @Override
    public void getSnoreInfoFailure(String t) {
        dismissProgress();
    }

    @Override
    public void getSnoreInfoSuccess(int type, String result) {
        dismissProgress();
        AntiSnoreInfo antiSnoreInfo = JsonHelp.json2Bean(result, AntiSnoreInfo.class);
        SPUtils.put(context,"anti_info",JsonHelp.toJson(antiSnoreInfo));
        EventBusUtils.sendEvent(new BaseEvent<>(110,result));
        // Only type 0 updates the levels, and every fetch in this code passes 0.
        if(type ==0){
            newLevel = oldLevel = antiSnoreInfo.snore_level;
        }
    }

    @Override
    public void modifyAntiLevelSuccess() {
        // Commits the level that setAntiLevel sent, marks "snore_level_first" in the cached JSON,
        // then fetches the config again so the cache and levels follow the server copy.
        oldLevel = newLevel;
        try {
            String s = (String) SPUtils.get(context,"anti_info","{}");
            JSONObject jsonObject = new JSONObject(s);
            jsonObject.put("snore_level_first",1);
            SPUtils.put(context,"anti_info",jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
        initAntiInfo(oldLevel);
    }

    /**
     * Nothing is rolled back: oldLevel keeps the last confirmed value and newLevel keeps the
     * rejected one until the next fetch overwrites both.
     */
    @Override
    public void modifyAntiLevelFailure(String t) {

    }

    private void initResume() {
        LogUtil.e("========onresume");
        isOnResume = true;

        // The cached config is read only once per activity instance; later resumes only restart
        // the clock loop.
        if(isOnCreate){
            isOnCreate = false;
            initInfo();
        }
        startDuringHandler();
    }
    private boolean isSelectBed =false ;
    private void initInfo() {
        isSelectBed = (boolean) SPUtils.get(context,"select_flag",false);
        try {
            String s = (String) SPUtils.get(context,"anti_info","{}");
            // The default "{}" has length 2, so an empty cache triggers a server fetch, while any
            // longer cached JSON is read for "snore_level"; malformed JSON is logged and leaves
            // both levels unchanged.
            if (s.length()>2){
                JSONObject jsonObject = new JSONObject(s);
                    if(jsonObject.has("snore_level")){
                        newLevel = oldLevel = jsonObject.getInt("snore_level");
                    }
            }else{
                mPresenter.getAntiSnoreConfByUserId(0,userId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on each STARTDURINGTIME tick; it shows the current time as HH:mm in the device locale
     * and shows llEnd only while a session is running, and does nothing while paused.
     */
    public void toUpdateAimDuringTime() {
        if (isOnResume) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
                setRealTime(formatter.format(new Date()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isStartSnore) {
                llEnd.setVisibility(View.VISIBLE);
            } else {
                llEnd.setVisibility(View.INVISIBLE);
            }

        }
    }

    private void initAntiInfo(int level) {
        // The level argument is not part of the request; the refreshed level arrives through
        // getSnoreInfoSuccess.
        mPresenter.getAntiSnoreConfByUserId(0,userId);
    }

    public int getOldLevel() {
        return oldLevel;
    }
    public int getOldSide(){
        return this.oldSide;
    }

    public void setAntiLevel(int level) {
        // Kept as pending until the server confirms through modifyAntiLevelSuccess.
        newLevel = level;
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("snore_level", level);
        mPresenter.modifyAntiLevel(params);
    }


    public void clickStartSnore() {

        checkPermission();

    }

    private void checkPermission(){
        // Three routes. On API 33 and above, POST_NOTIFICATIONS is requested at runtime. On older
        // non-HarmonyOS devices, the app notification setting is checked. On HarmonyOS, disabled
        // notifications open a settings page chosen by explicit class name. Each route moves on to
        // startUsePermission only when notifications are allowed, and otherwise the user has to
        // tap start again.
        if (OSUtils.isNotHarmonyOS()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                XXPermissions.with(context)
                        .permission(Manifest.permission.POST_NOTIFICATIONS)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // A partial grant only produces a toast pointing to the
                                // notification settings.
                                if (all) {
                                    notificationPermission();
                                } else {
                                    showToast("为了您能正常使用打鼾干预等功能，请前往 设置-应用-" + context.getResources().getString(R.string.app_name)+"-通知 打开通知权限");

                                }

                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                showToast("为了您能正常使用打鼾干预等功能，请前往 设置-应用-" + context.getResources().getString(R.string.app_name)+"-通知 打开通知权限");
                            }
                        });
            }else {
                // When notifications are off, the settings page is opened and the flow stops
                // there.
                NotificationManagerCompat notification = NotificationManagerCompat.from(this);
                boolean isEnabled = notification.areNotificationsEnabled();
                if (!isEnabled) {
                    enableNotification(this);
                } else {
                    notificationPermission();
                }
            }
        }else{
            NotificationManagerCompat notification = NotificationManagerCompat.from(this);
            boolean isEnabled = notification.areNotificationsEnabled();
            if(!isEnabled){
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings","com.android.settings.Settings$AppNotificationSettingsActivity"));
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", this.getApplicationInfo().uid);
                startActivity(intent);
            }else{
                startUsePermission();
            }
        }

    }

    private String[] permissionsXX;

    private void startUsePermission() {
        //判断是否获取权限成功
        boolean isRecord = XXPermissions.isGranted(context,permissionsXX);
        // Both the recording/Bluetooth/location set and the media-audio set must be granted;
        // otherwise a dialog explains why, and its confirm button calls requestPermission.
        boolean isSave = XXPermissions.isGranted(context,getRequiredStoragePermissions());
        if (!isRecord || !isSave) {
            showPermissionDialog(isRecord, isSave);
        } else {
            startRadio();
        }
    }


    /**
     * Opens the app's notification settings and passes the package both through the standard
     * extras and through plain "app_package" and "app_uid" keys; if that launch throws, the app
     * details page opens instead.
     */
    public static void enableNotification(Context context) {
        try {
            //尝试弹窗
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            //尝试跳转app信息页
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    private void notificationPermission() {
        // Reached both after the runtime request and on older devices where notifications are
        // enabled; the XXPermissions check decides whether permission collection continues.
        boolean isNotification = XXPermissions.isGranted(context,Manifest.permission.POST_NOTIFICATIONS);
        if(isNotification){
            startUsePermission();

        }else{
            showToast("为了您能正常使用打鼾干预等功能，请前往 设置-应用-"+context.getResources().getString(R.string.app_name)+"-通知 打开通知权限");
        }
    }
    /**
     * 请求权限
     **/
    public void requestPermission() {
        // Throttles the system prompt. It is shown only if no denial was ever recorded or more
        // than 1000*60*48 ms (48 minutes) have passed since the last one. For example, a retry 30
        // minutes after a denial only shows the settings toast.
        long times = (long) SPUtils.get(context,"request_permission_record_time",0L);
        long time = System.currentTimeMillis();

        if(times==0||(time-times)>1000*60*48){
            XXPermissions.with(context)
                    .permission(permissionsXX)
                    .permission(getRequiredStoragePermissions())
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                startRadio();
                            } else {
                                toast("为了您能正常使用打鼾干预等功能，请您前往 设置-应用-舒眠吧 手动设置录音和存储权限");

                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // Only denials are timestamped, so a partial grant does not start the
                            // 48-minute wait.
                            SPUtils.put(context,"request_permission_record_time",time);
                            // Builds a two-bit code: 1 for missing RECORD_AUDIO, plus 2 for
                            // missing media audio, giving 0 to 3 for getPermissionName. Denials of
                            // only the Bluetooth or location entries give 0 and the generic name.
                            int index = 0;
                            if(!XXPermissions.isGranted(context,Manifest.permission.RECORD_AUDIO)){
                                index = 1;
                            }
                            if(!XXPermissions.isGranted(context,getRequiredStoragePermissions())){
                                index +=2;
                            }

                            // A permanent denial shows a dialog naming the missing permission;
                            // otherwise a toast with the same hint is shown.
                            if (never) {
                                showPermissionDeniedDialog(getPermissionName(index));

                            } else {
                                toast("获取权限失败。为了您能正常使用打鼾干预等功能，请您前往" + " 设置-应用-舒眠吧 手动设置"+getPermissionName(index));
                            }
                        }
                    });
        }else{
            toast("为了您能正常使用打鼾干预等功能，请您前往 设置-应用-舒眠吧 手动设置录音和存储权限");
        }

    }
    /**
     * The media set has a single entry, READ_MEDIA_AUDIO, and is checked and requested together
     * with permissionsXX.
     */
    private String[] getRequiredStoragePermissions() {
        return new String[] {
                Manifest.permission.READ_MEDIA_AUDIO,

        };
    }
    public void setStartSnore(boolean isStartSnore) {
        this.isStartSnore = isStartSnore;
    }


    public void startRadio() {
        // Order matters: the UI and btStartNow change first, the button text and the running flag
        // follow, and the service start is only queued, so it runs after this method returns.
        freshStartUI();
        long currentTime=	System.currentTimeMillis();
        Calendar mCalendar= Calendar.getInstance();
        mCalendar.setTimeInMillis(currentTime);
        mCalendar.get(Calendar.HOUR_OF_DAY);
        showRecord(true);

        startRecord();
        LogUtil.e("===== start audio");
        isStartSnore = true;


    }

    private void freshStartUI() {
        ivStart.setSelected(true);
        vTrajectory.setVisibility(View.VISIBLE);
        llBall.setVisibility(View.VISIBLE);
        ivBall.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.INVISIBLE);
        addAnimation();

        btStartNow = true;

    }

    private boolean isRecord = false;
    private boolean hadSnoreReport = false;

    /**
     * Persists the recording flag under "isrecord" and zeroes sleepDuration, so each new session
     * counts up from zero.
     */
    public void startRecord(boolean isRecord){
        this.isRecord = isRecord;

        SPUtils.put(context,"isrecord",isRecord);
        hadSnoreReport = false;
        LogUtil.e("on start isRecord :"+isRecord);
        sleepDuration = 0;
    }


    public void record(int record_tag){
        LogUtil.e("+++记录时间");
    }

    private boolean uploadBack = false;

    private void requestDataForSnore(BaseEvent event) {

        // Event 102 carries a long start timestamp and begins counting; event 103 stops counting
        // and clears the start time.
        switch (event.getCode()) {
            case 102:
                disposeStartCountDuration(event);
                break;
            case 103:
                disposeEndCountDuration(event);
                break;
        }
    }

    private void disposeEndCountDuration(BaseEvent event) {
        stopCountThread();
        // Zeroing the start time makes canUpdateDuration false; startSleepTimeForCount is left as
        // it was.
        sleepStartTime = 0;
    }

    private void disposeStartCountDuration(BaseEvent event) {
        LogUtil.e("=====fuck start eventbus receive");
        // The payload is unboxed as a long, so event 102 must carry a Long.
        sleepStartTime =  (long) event.getData();
        startSleepTimeForCount = sleepStartTime;
        startCountThread();
    }

    /**
     * Called with true by every stop path in this code. The service is unbound and stopped first,
     * with any exception only logged. Only a session that reached startRecording (isRecord true)
     * gets the "you slept" toast and closeSelf; other calls only log.
     */
    public void stopMillion(boolean isSuccess){
        LogUtil.e("计时等结束,判断生成报告,"+(isSuccess?"正常结束":"ondestroy"));
        try {
            stopService();
        }catch (Exception e){
            e.printStackTrace();
        }



        if(isRecord&&isSuccess){
            uploadBack = true;
            // For example, 3725 seconds is shown as 1小时2分钟5秒.
            CommonUtils.showToast(App.getContext(), "您本次睡了" + getTime(sleepDuration));
           closeSelf();
        }else{
            if(isSuccess){
                LogUtil.e("重复或异常结束");
            }else{
                LogUtil.e("杀进程结束");
            }
        }
    }

    /**
     * Splits seconds into h/m/s, and drops leading zero units only while the hours are zero. For
     * example, 3725 gives 1, 2 and 5; 59 gives 59秒; 3605 keeps 0分钟 between the hours and seconds.
     */
    private String getTime(int stopTime) {
        int hours=stopTime/3600;//小时
        int minutes=stopTime%3600/60;//分钟
        int seconds=stopTime%60;//秒

        String s = "";
        if (hours==0&&minutes==0){
            s =  seconds+"秒";
        }else if (hours==0){
            s =  minutes+"分钟"+seconds+"秒";
        }else{
            s =  hours+"小时"+minutes+"分钟"+seconds+"秒";
        }
        return s;
    }
    /**
     * Same split as getTime, but with the shorter minute unit; it builds the "已经睡了" detail line.
     */
    private String getTime2(int stopTime) {
        int hours=stopTime/3600;//小时
        int minutes=stopTime%3600/60;//分钟
        int seconds=stopTime%60;//秒

        String s = "";
        if (hours==0&&minutes==0){
            s =  seconds+"秒";
        }else if (hours==0){
            s =  minutes+"分"+seconds+"秒";
        }else{
            s =  hours+"小时"+minutes+"分"+seconds+"秒";
        }
        return s;
    }

    /**
     * Updates the in-memory flag and the persisted "isrecord" value together.
     */
    public void changeIsRecord(boolean isSuccess) {
        this.isRecord = isSuccess;
        SPUtils.put(context,"isrecord",isRecord);

        LogUtil.e("isRecord :"+isRecord);

    }

    public boolean hasStartRecord() {
        return isRecord;
    }

    public void clickStopSnore(boolean isShow) {
        // Clears the running flag and stops the ticker before stopMillion, so no tick updates the
        // display during shutdown.
        isStartSnore = false;


        stopCountThread();

        record(0);
        stopMillion(true);

    }

    public void countDuration() {
        try {
            // Each timestamp is cut to whole seconds before subtracting: with a start of 10,500 ms
            // and now at 13,400 ms, 13 - 10 gives 3 seconds.
            int temp = (int) (System.currentTimeMillis()/1000 - startSleepTimeForCount/1000);
            // A tick in the same second as the previous one returns early without touching the
            // views.
            if(temp ==sleepDuration){
                return;
            }
            sleepDuration = temp;
            LogUtil.e("+++ receive sleep duration"+sleepStartTime+","+sleepDuration);
            // 86400 seconds is 24 hours. At that point a running session ends itself once; ticks
            // after that still reach this branch, but with isStartSnore false they only show the
            // toast while resumed.
            if(sleepDuration>=86400){
                if(isOnResume){
                    toast("打鼾干预长时间未操作自动结束");
                }
                if(isStartSnore){
                    isStartSnore = false;
                    // Cleared before stopMillion for the same reasons as in the stop button:
                    // closeSelf must finish the screen rather than go to the home screen, and
                    // onDestroy must not run stopAnti a second time.
                    btStartNow = false;
                    autoClose = false;
                    record(0);
                    stopMillion(true);
                }
            }else{
                if(isOnResume){
                    // While paused, sleepDuration keeps advancing but nothing is written to the
                    // views.
                    setSleepTime2( sleepDuration/3600,  sleepDuration%3600/60,  sleepDuration%60);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Joins hour, minute and second with their unit strings and styles only the three numbers at
     * 24 sp in white. With 7, 45 and 9 and one-character units, the styled ranges are [0,1), [2,4)
     * and [5,6).
     */
    public CharSequence buildSleepTime(int hour, int minute, int seconds) {

        TextItem sleepTimeItem = new TextItem(hour,context.getResources().getString(R.string.hour)
                ,minute,context.getResources().getString(R.string.minute),seconds,context.getResources().getString(R.string.second));


        //把数据给填上
        SpannableStringBuilder ssb = new SpannableStringBuilder(sleepTimeItem.getValue() + sleepTimeItem.getUnit()+sleepTimeItem.getValue2()+sleepTimeItem.getUnit2()+sleepTimeItem.getValue3()+sleepTimeItem.getUnit3());
        TextViewUtil textViewUtil = new TextViewUtil(ssb);

        return textViewUtil.setSizeSpanSpToPx(context, 0, String.valueOf(sleepTimeItem.getValue()).length(), 24)
                .setSizeSpanSpToPx(context, String.valueOf(sleepTimeItem.getValue()).length() + sleepTimeItem.getUnit().length(), String.valueOf(sleepTimeItem.getValue()).length() + sleepTimeItem.getUnit().length() + String.valueOf(sleepTimeItem.getValue2()).length(), 24)
                .setSizeSpanSpToPx(context, String.valueOf(sleepTimeItem.getValue()).length() + sleepTimeItem.getUnit().length()+String.valueOf(sleepTimeItem.getValue2()).length() + sleepTimeItem.getUnit2().length(), String.valueOf(sleepTimeItem.getValue()).length() + sleepTimeItem.getUnit().length()+String.valueOf(sleepTimeItem.getValue2()).length() + sleepTimeItem.getUnit2().length()+ String.valueOf(sleepTimeItem.getValue3()).length(), 24)
                .setForegroundColorSpan(context, 0, String.valueOf(sleepTimeItem.getValue()).length(), Color.WHITE)
                .setForegroundColorSpan(context, String.valueOf(sleepTimeItem.getValue()).length() + sleepTimeItem.getUnit().length(), String.valueOf(sleepTimeItem.getValue()).length() + sleepTimeItem.getUnit().length() + String.valueOf(sleepTimeItem.getValue2()).length(), Color.WHITE)
                .setForegroundColorSpan(context, String.valueOf(sleepTimeItem.getValue()).length() + sleepTimeItem.getUnit().length()+String.valueOf(sleepTimeItem.getValue2()).length() + sleepTimeItem.getUnit2().length(), String.valueOf(sleepTimeItem.getValue()).length() + sleepTimeItem.getUnit().length()+String.valueOf(sleepTimeItem.getValue2()).length() + sleepTimeItem.getUnit2().length()+ String.valueOf(sleepTimeItem.getValue3()).length(), Color.WHITE)
                .build();
    }


    public boolean canUpdateDuration(){
        // Both a running session and a known start time are needed.
        return isStartSnore && sleepStartTime != 0;
    }

    public void stopAnti() {

        // Clears the flags that clickStopSnore and stopMillion check, so the closeSelf inside
        // stopMillion takes the finish branch rather than the home-screen branch.
        if (isStartSnore) {
            isStartSnore = false;
        }
        btStartNow = false;
        clickStopSnore(false);
    }

    /**
     * Another way to begin counting, setting both time bases as event 102 does.
     */
    public void setSleepStart(long start) {
        sleepStartTime = start;
        startSleepTimeForCount = start;
        startCountThread();

    }

    public void startDuringHandler() {
        try {
            // Starts the self-reposting clock loop; since onPause removes the pending message,
            // each resume starts exactly one loop.
            handler.sendEmptyMessage(STARTDURINGTIME);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showToast(String message) {
        toast(message);
    }

    public void closeSelfDelay() {
        Handler handler = new Handler(Looper.getMainLooper());

        // Closes the screen through JumpUtils one second later, using a new main-looper handler
        // rather than the activity's handler.
        handler.postDelayed(() -> JumpUtils.closeSelf(this),1000);
    }


    public void showDuringTime(int pagerIndex, String time, boolean realTime) {
        // Does nothing unless realTime is true. Indexes 0 and 1 hide llEnd, 3 shows it, and 2
        // zeroes the h/m/s numbers and shows it; the detail line still uses the current
        // sleepDuration. Any other index changes nothing.
        if (realTime) {
            try {
                switch (pagerIndex) {
                    case 0:
                        runOnUiThread(() -> llEnd.setVisibility(View.INVISIBLE));

                        break;
                    case 1:
                        runOnUiThread(() -> llEnd.setVisibility(View.INVISIBLE));
                        break;
                    case 2:
                        runOnUiThread(() -> {
                            setSleepTime2(0, 0, 0);
                            llEnd.setVisibility(View.VISIBLE);
                        });
                        break;
                    case 3:
                        runOnUiThread(() -> llEnd.setVisibility(View.VISIBLE));

                        break;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public void showPermissionDialog(boolean getPermissionAll,boolean getSavePermissionAll) {
        // Neither flag argument is read; the dialog text is fixed, confirm goes on to
        // requestPermission, and cancel does nothing.
        new XPopup.Builder(context)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .hasNavigationBar(false)
                .asCustom(new ConfirmHasTitlePopup(context,
                        "权限说明",
                        getResources().getString(R.string.app_name)+"需要开启录音权限、储存权限、通知权限来正常使用打鼾干预等功能！"
                        ,"确定"
                        ,"取消"
                        , new ConfirmHasTitlePopup.OnPopClickListener() {
                    @Override
                    public void onPopClick(View v) {
                        switch (v.getId()){

                            case R.id.tvConfirm:
                                requestPermission();
                                break;
                            case R.id.tvCancel:
                                break;
                        }
                    }
                } ))
                .show();
    }

    public void showPermissionDeniedDialog(String name) {
        // Single-button notice naming the missing permission; the confirm branch takes no further
        // action.
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .popupAnimation(PopupAnimation.NoAnimation) //显示和隐藏的动画效果
                .hasShadowBg(false)
                .hasNavigationBar(false)
                .asCustom(new ConfirmSingleHasTitlePopup(SnoreSleepActivity.this,
                        "提示"
                        ,"为了您能正常使用打鼾干预等功能，请前往 设置-应用-舒眠吧 打开"+name
                        , "确定",  new ConfirmSingleHasTitlePopup.OnPopClickListener() {
                    @Override
                    public void onPopClick(View v) {
                        switch (v.getId()) {
                            case R.id.tvConfirm:
                                break;
                        }
                    }
                }))

                .show();
    }
    /**
     * Maps the two-bit code from requestPermission: 1 is recording, 2 is storage, 3 is both, and 0
     * or any other value gives the generic word.
     */
    private String getPermissionName(int index) {
        String name = "权限";
        switch (index){
            case 0:
                name = "权限";
                break;
            case 1:
                name = "录音权限";
                break;
            case 2:
                name = "存储权限";
                break;
            case 3:
                name = "录音和存储权限";
                break;
        }
        return name;
    }
    public void setRealTime(String time) {
        // runOnUiThread runs at once on the main thread and posts to it from any other thread.
        runOnUiThread(() -> tvTime.setText(time));

    }

    public void startRecord() {

        try{
            // A zero delay still queues the work, so startRecording runs on a later turn of the
            // main loop, after startRadio has set isStartSnore.
            handler.sendEmptyMessageDelayed(STARTRECORD,0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so each case calls the outer activity's methods directly; STARTDURINGTIME
     * reposts itself through the outer handler field.
     */
    private final class MyHandler extends Handler{

        WeakReference<SnoreSleepActivity> weakReference;

        public MyHandler(SnoreSleepActivity activity){
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            switch (msg.what){
                case STARTRECORD:
                    startRecording();
                    break;
                case STARTDURINGTIME:
                    toUpdateAimDuringTime();
                    handler.sendEmptyMessageDelayed(STARTDURINGTIME,1000);
                    break;
                case HANLDER_UPDATE_TIME:{
                    countDuration();
                }
            }
        }
    }

    /**
     * Starts the service before marking the session as recording, which is what later lets
     * stopMillion show the duration and close.
     */
    private void startRecording() {
        startSnoreService();
        startRecord(true);
    }


    /**
     * Set once the bind completes; a disconnect leaves the old reference in place.
     */
    SnoreAndDurationService  mService;
    private void startSnoreService() {
        Intent intent = new Intent(getApplicationContext(), SnoreAndDurationService.class);
        // The "startRecord" extra is set to true for the service to read.
        intent.putExtra("startRecord", true);
        // From API 26 a background-capable service must be started with startForegroundService,
        // and the service must then call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           startForegroundService(intent);
        } else {
            startService(intent);
        }

        Intent bindIntent = new Intent(getApplicationContext(), SnoreAndDurationService.class);
        // Binding after starting keeps a live reference in mService; BIND_AUTO_CREATE creates the
        // service if the start has not yet done so.
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);




    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
             // The binder is cast to SnoreAndDurationService.MyBinder, so binding works only with
             // that service's own binder.
             mService = ((SnoreAndDurationService.MyBinder) iBinder).getSnoreAndDuarationService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    public void setSleepTime2(int hour, int minute, int seconds) {
        try {
            runOnUiThread(() -> {

                // The detail line is built from the sleepDuration field, not from the three
                // arguments, which fill only the separate number views.
                tvSleepTimeDetail.setText("已经睡了"+getTime2(sleepDuration));
                tvSleepTimeHour.setText(String.valueOf(hour));
                tvSleepTimeMinute.setText(String.valueOf(minute));
                tvSleepTimeSecond.setText(String.valueOf(seconds));
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The no-argument name overloads Context.stopService(Intent); the inner call with the intent
     * goes to the framework method. The connection is unbound before the stop request is sent.
     */
    public void stopService(){

        try{

            unbindService(mServiceConnection);

            Intent intent = new Intent(getApplicationContext(), SnoreAndDurationService.class);
            stopService(intent);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showTipDialog(String message) {
        toast(message);
    }

    public void showRecord(boolean isStart) {
        try {
            // The label shows "我要起床" while running and "开始睡觉" when idle, and the running flag is
            // kept in step with it.
            btStart.setText(isStart?"我要起床":"开始睡觉");

            setStartSnore(isStart);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    TimeCount thread;

    public void startCountThread() {
        LogUtil.e("=====fuck startCountThread");
        // Builds a TimeCount with 331L and starts it; each doing() callback only posts
        // HANLDER_UPDATE_TIME, so countDuration and the view writes run on the handler's looper.
        thread = new TimeCount(331L) {

            @Override
            public void doing() {
                LogUtil.e("=====fuck time fresh");
                Message message = new Message();
                message.what = HANLDER_UPDATE_TIME;
                handler.sendMessage(message);
            }
        }.startUp();
    }
    public void stopCountThread(){
            try {
                // The null check and the reset to null make repeated calls harmless. Removing
                // queued update messages afterwards stops a tick that is already waiting from
                // running countDuration.
                if (null != thread) {
                    thread.stop();
                    thread = null;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                handler.removeMessages(HANLDER_UPDATE_TIME);
            }catch (Exception e){
                e.printStackTrace();
            }
    }


    public void showTestInfo(int snoreInPool, int snoreThreshold, int snorePoolLength, boolean antiFlag,
                              float leastVoice, boolean leastIsQuiet, double []volumeInfos,boolean leastIsSnoring,
                              float [][] leastSnoreResult) {
        try {
            // Debug readout. volumeInfos needs at least four entries and leastSnoreResult[0] at
            // least three; a shorter array throws, which is caught, and the text is left
            // unchanged. The "450,30,40" triple is fixed text, not taken from the data.
            tvTestInfo.setText(
                    "干预阀值："+snoreThreshold+
                            "\n当前样本干预包数："+snoreInPool +
                            "\n当前样本总长度："+snorePoolLength+
                            "\n是否处于干预状态："+antiFlag+
                            "\n当前分贝："+leastVoice+
                            "\n当前是否安静："+leastIsQuiet +
                            "\n当前是否打鼾："+leastIsSnoring+
                            "\n\n当前是环境安静判断参数(max,average,std)："+"450,30,40" +
                            "\n环境结果(max,average,std,db)："+"\nmax="+volumeInfos[0]+",\navg="+volumeInfos[1]+",\nstd="+volumeInfos[2]+",\nwav_db="+volumeInfos[3]+
                            ",\n当前算法返回参数结果（0-梦话 1-打鼾 2-其他）："+getMaxFlaot(leastSnoreResult[0][0],leastSnoreResult[0][1],leastSnoreResult[0][2])+
                            "\n当前算法返回参数对较（0-梦话 1-打鼾 2-其他）："+
                            "\n"+leastSnoreResult[0][0]+",\n"+leastSnoreResult[0][1]+",\n"+leastSnoreResult[0][2]+"" +
                            "\n哪个数字最大就处于哪个状态");

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void goMainDelay(){

        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    JumpUtils.closeSelf(SnoreSleepActivity.this);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },1000);
    }

    private void disposeSnoreTest(BaseEvent event){
        try{
            // Every field is unboxed from the map, so a missing key or a value of the wrong type
            // throws; the exception is caught and the panel is not updated.
            Map<String,Object> map = (Map<String, Object>) event.getData();
            int snoreInPool = (int) map.get("snoreInPool");//当前样本干预包数
            int threshold = (int) map.get("snoreThreshold");//干预阀值
            int poolLength = (int) map.get("snorePoolLength");//当前样本总长度
            boolean isAntiFlag = (boolean) map.get("antiFlag");//是否处于干预状态
            float db = (float) map.get("leastVoice");//当前分贝
            boolean isQuiet = (boolean) map.get("leastIsQuiet");//当前是否安静
            boolean isSnoring = (boolean) map.get("leastIsSnoring");//当前是否打呼
            double []volumeInfos = (double[]) map.get("volumeInfos");//环境噪音

            float[][] leastSnoreResult = (float[][] ) map.get("leastSnoreResult");//算法返回数据集合

            showTestInfo(snoreInPool, threshold,poolLength,isAntiFlag,db,isQuiet,volumeInfos,isSnoring,leastSnoreResult
            );
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void diposeUploadVolume(BaseEvent event){
    }
    /**
     * Returns the index of the largest of three scores, with ties going to the later one between
     * t2 and t3, while t1 wins only when it is strictly larger. For example, (0.2, 0.5, 0.3) gives
     * 1, (0.5, 0.5, 0.5) gives 2, and (0.6, 0.3, 0.6) gives 2.
     */
    private int getMaxFlaot(float t1,float t2,float t3){


        int index = 0;
        if(t2<=t3){
            t2= t3;
            index = 2;
        }else{
            index = 1;
        }

        if(t2<t1){
            t2 = t1;
            index = 0;
        }

        return index;

    }

    /**
     * Below API 23 there is no battery optimisation, so the result is true; a null PowerManager
     * gives false.
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        boolean isIgnoring = false;
        //6.0才用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
            if (powerManager != null) {
                isIgnoring = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
            }
        } else {
            isIgnoring = true;
        }
        return isIgnoring;
    }

    /**
     * True only when the current time is strictly earlier than the target, comparing hour, then
     * minute, then second. For example, 22:30:00 against 23:00:00 is true, and equal times are
     * false.
     */
    private boolean checkTime(int currentHour, int currentMinute, int currentSecond, int timeHour, int timeMinute, int timeSecond){

        boolean isAfter = false;

        if (currentHour<timeHour){
            isAfter = true;
        }else if (currentHour==timeHour){
            if (currentMinute<timeMinute){
                isAfter =true;
            }else if (currentMinute==timeMinute){
                if (currentSecond<timeSecond){
                    isAfter =true;
                }
            }
        }
        return isAfter;
    }
    /**
     * Maps levels 0 to 4 to their display names; any other value gives an empty string.
     */
    private String compareAntiLevel(int level){
        String levelStr = "";
        switch (level){
            case 1:
                levelStr = "低";
                break;
            case 2:
                levelStr = "中";
                break;
            case 3:
                levelStr = "高";
                break;
            case 4:
                levelStr = "极高";
                break;
            case 0:
                levelStr = "关闭";
                break;
        }
        return levelStr;
    }




}
