/*
 * Main screen that hosts the remote-control fragment and a side drawer for the bed connection,
 * account actions and settings, and that connects the bed over Bluetooth LE. A MainPresenter holds
 * the connection flag and the command logic, and this activity carries out its requests through
 * the MainView methods: registering the GATT receiver, binding BluetoothLeService, enabling
 * notifications, writing characteristics and running the repeating send. GATT broadcasts and
 * EventBus events both go to the presenter first. The service reference is set only in
 * onServiceConnected and is cleared on unbind. A Handler on the main looper carries both the timed
 * "initTime" write and the 100 ms repeat-send chain.
 */
package com.belririo.online_retailers_smartbed_ble.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.navigation.NavigationView;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.base.Base2Activity;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.activity.fragment.RemoteFragment;
import com.belririo.online_retailers_smartbed_ble.activity.v1.ExplainActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.chat.ChatWebActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.login.LoginChooseActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.snore.SnoreSetOneActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.snore.SnoreSleepActivity;
import com.belririo.online_retailers_smartbed_ble.activity.v1.web.H5ForAppActivity;
import com.belririo.online_retailers_smartbed_ble.ble.service.BluetoothLeService;
import com.belririo.online_retailers_smartbed_ble.presenter.MainPresenter;
import com.belririo.online_retailers_smartbed_ble.util.AlertDialogUtils;
import com.belririo.online_retailers_smartbed_ble.util.CommonUtils;
import com.belririo.online_retailers_smartbed_ble.util.JumpUtils;
import com.belririo.online_retailers_smartbed_ble.util.LimitedUtils;
import com.belririo.online_retailers_smartbed_ble.util.LogUtil;
import com.belririo.online_retailers_smartbed_ble.util.SPUtils;
import com.belririo.online_retailers_smartbed_ble.util.ScreenUtils;
import com.belririo.online_retailers_smartbed_ble.util.UIHelper;
import com.belririo.online_retailers_smartbed_ble.util.listener.PerfectClickListener;
import com.belririo.online_retailers_smartbed_ble.util.statusbar.StatusBarUtil;
import com.belririo.online_retailers_smartbed_ble.util.xpopup.ConfirmHasTitlePopup;
import com.belririo.online_retailers_smartbed_ble.util.xpopup.ConfirmSingleHasTitlePopup;
import com.belririo.online_retailers_smartbed_ble.util.xpopup.SetPasswordPopup;
import com.belririo.online_retailers_smartbed_ble.view.MainView;
import com.kyleduo.switchbutton.SwitchButton;
import com.loveplusplus.update.AppUtils;
import com.lxj.xpopup.XPopup;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends Base2Activity implements MainView {


    /**
     * 标题栏
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * 侧边栏
     */
    @BindView(R.id.dlContainer)
    DrawerLayout dlContainer;
    /**
     * Drawer holding the navigation view, whose header layout (slide_main) is inflated in
     * initDrawerLayout.
     */
    @BindView(R.id.navView)
    NavigationView navView;
    /**
     * 显示侧边栏状态
     */
    private ActionBarDrawerToggle toggle;
    /**
     * 昵称
     */
    TextView nick;
    ImageView ivConnectStatus;
    TextView tvConnectStatus;
    TextView tvBedId;
    TextView tvBedType;

    /**
     * The one RemoteFragment placed into llFragment by addFragment.
     */
    private RemoteFragment remoteFragment;
    @BindView(R.id.llFragment)
    LinearLayout llFragment;
    /**
     * Switch with id sbSnoreLevel in the drawer header. Its state is kept under the "is_feed_back"
     * preference.
     */
    SwitchButton sbVibrate;
    /**
     * 版本号
     */
    TextView tvVersion;
    @BindString(R.string.agreement_and_privacy)
    String userAndPrivacy;
    @BindString(R.string.bed_connected)
    String sConnected;
    @BindString(R.string.bed_disconnected)
    String sDisconnected;
    @BindString(R.string.start_download)
    String tip;

    @BindView(R.id.tvLabel)
    TextView tvLabel;

    /**
     * Created in initData. Every click handler, receiver callback and lifecycle hook below
     * dereferences it, so none of them may run before initData.
     */
    private MainPresenter mPresenter;
    /**
     * Repeating sender built in initData. startSend posts it, and it reposts itself on the same
     * handler every 100 ms.
     */
    private Runnable runnable;

    /**
     * 侧边栏点击事件
     */
    private PerfectClickListener listener = new PerfectClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            {
                // The switch runs inside a posted lambda 260 ms after the click, so this catch
                // covers only the posting. Exceptions thrown in the lambda itself reach the main
                // looper uncaught.
                try {
                    dlContainer.postDelayed(() -> {
                        switch (v.getId()) {
                            case R.id.llBedConnect:
                                //重连开始
                                goBleSearchActivity();
                                break;
                            case R.id.llControlInfo:
                                UIHelper.toActivityCommon(context, ExplainActivity.class);
                                break;
                            case R.id.llLogout:
                                // When isLogoutCheck is true the user first gets a password popup.
                                // Its button logs out directly, and a submitted password goes to
                                // initPassword. resetSuccessForLogout then logs out once the
                                // presenter reports success.
                                if (mPresenter.isLogoutCheck()) {
                                    new XPopup.Builder(context)
                                            .hasShadowBg(true)
                                            .atView(v)
                                            .dismissOnTouchOutside(true)
                                            .dismissOnBackPressed(true)
                                            .autoOpenSoftInput(true)
                                            .maxWidth(ScreenUtils.getScreenWidth(context))
                                            .hasNavigationBar(false)
                                            .asCustom(new SetPasswordPopup(context, new SetPasswordPopup.OnPopClickListener() {
                                                @Override
                                                public void onPopClick(View view) {
                                                    logout();
                                                }

                                                @Override
                                                public void setPassword(String password) {
                                                    mPresenter.initPassword(password);
                                                }
                                            })).show();
                                } else {
                                    logout();
                                }
                                break;
                            case R.id.llDelete:
                                new XPopup.Builder(context)
                                        .hasShadowBg(true)
                                        .atView(v)
                                        .dismissOnTouchOutside(true)
                                        .hasNavigationBar(false)
                                        .asCustom(new ConfirmHasTitlePopup(context, "注销账户", "账号注销后，该账号下的所有个人数据（包含该账号下连接的智能电动床，设置的个人信息内容等）都将被彻底删除。是否确定注销账号？", "取消", "确定注销", new ConfirmHasTitlePopup.OnPopClickListener() {
                                            @Override
                                            public void onPopClick(View view) {
                                                switch (view.getId()) {
                                                    case R.id.tvCancel:
                                                        // Only a click on the view with id tvCancel calls
                                                        // deleteAccount, passing the stored "userid", or -1
                                                        // when none is stored. Any other view id does
                                                        // nothing. resetSuccessForDelete logs out after
                                                        // success.
                                                        mPresenter.deleteAccount((Integer) SPUtils.get(context,"userid",-1));
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        })).show();

                                break;
                            case R.id.llFeedback:
                                startActivity(new Intent(MainActivity.this, ChatWebActivity.class));
                                break;
                            case R.id.llPrivacy:
                                // Index 0 of LimitedUtils.getUrl opens the privacy policy and
                                // index 1 the user agreement, each under its Chinese title.
                                JumpUtils.goProtocol(MainActivity.this, LimitedUtils.getUrl(0), "隐私政策");
                                break;
                            case R.id.llUserAgreement:
                                JumpUtils.goProtocol(MainActivity.this, LimitedUtils.getUrl(1), "用户协议");
                                break;
                            default:
                                break;
                        }
                    }, 260);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    //蓝牙服务
    private BluetoothLeService mBluetoothLeService;
    /**
     * Runnables posted with post or postDelayed run their own callback and never reach
     * handleMessage. Only plain messages such as the one from sendHanlerTime arrive here, and
     * msg.obj must be non-null or toString throws.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if ("initTime".equals(msg.obj.toString())) {
                try {
                    // After the write, the sleep holds the main thread for 500 ms, so queued
                    // repeat sends and UI work wait until it ends.
                    mPresenter.writeMessage();
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    //蓝牙广播接收者
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Every action in the filter built by registerReceiver, including screen-off, is
            // handed to the presenter with its context and intent.
            mPresenter.onReceiveFromGatt(context,intent);
        }
    };
    //ble监听服务
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder is cast to BluetoothLeService.LocalBinder, which only works for a service
            // bound in this process.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // If initialize fails the activity finishes, but canConnectBle still runs on this same
            // call.
            if (!mBluetoothLeService.initialize()) {
                LogUtil.e("Unable to initialize Bluetooth");
                finish();
            }
            // Binding is asynchronous, so this is where the presenter learns that the service can
            // now connect. startBleService cannot connect on a first bind because the reference is
            // still null there.
            mPresenter.canConnectBle();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtil.d("onServiceDisconnected");
            // The system calls this only when the service connection is lost unexpectedly. An
            // explicit unbindService does not trigger it, which is why disconnectBleBox clears the
            // reference itself.
            if (mBluetoothLeService != null) {
                mBluetoothLeService = null;
            }
        }
    };

    @Override
    public int getContentViewResId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        StatusBarUtil.setColorNoTranslucentForDrawerLayout(this, dlContainer,
                getResources().getColor(R.color.bg));
        toggle = new ActionBarDrawerToggle(this,
                dlContainer, toolbar, R.string.open, R.string.close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        // The default hamburger indicator is turned off and icon_slide shown instead. A custom
        // navigation listener is then needed, because with the indicator disabled the toggle no
        // longer opens the drawer on its own.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.mipmap.icon_slide);
        toolbar.setTitle("");
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlContainer.openDrawer(GravityCompat.START);
            }
        });
        // syncState must follow the indicator setup so the icon matches the drawer's current open
        // or closed state.
        toggle.syncState();
        dlContainer.setScrimColor(this.getResources().getColor(R.color.white_p_80));
        dlContainer.addDrawerListener(toggle);
        dlContainer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        initDrawerLayout();
        addFragment();
    }

    private void initDrawerLayout() {
        // Header views exist only after inflateHeaderView. getHeaderView(0) returns this first and
        // only header, and all the lookups below go through it.
        navView.inflateHeaderView(R.layout.slide_main);
        View view = navView.getHeaderView(0);
        nick = view.findViewById(R.id.nick);
        ivConnectStatus = view.findViewById(R.id.ivConnectStatus);
        tvConnectStatus = view.findViewById(R.id.tvConnectStatus);
        tvBedId = view.findViewById(R.id.tvBedId);
        tvBedType = view.findViewById(R.id.tvBedType);
        sbVibrate = view.findViewById(R.id.sbSnoreLevel);
        tvVersion = view.findViewById(R.id.tvVersion);
        View emptyHead = view.findViewById(R.id.emptyHead);
        LinearLayout llControlInfo = view.findViewById(R.id.llControlInfo);
        LinearLayout llLogout = view.findViewById(R.id.llLogout);
        LinearLayout llDelete = view.findViewById(R.id.llDelete);
        LinearLayout llFeedback = view.findViewById(R.id.llFeedback);
        LinearLayout llBedConnect = view.findViewById(R.id.llBedConnect);

        LinearLayout llPrivacy = view.findViewById(R.id.llPrivacy);
        LinearLayout llUserAgreement = view.findViewById(R.id.llUserAgreement);
        TextView tvUrl = view.findViewById(R.id.tv_url);
        // Every drawer row shares one PerfectClickListener, which tells the rows apart by view id
        // in onNoDoubleClick.
        llLogout.setOnClickListener(listener);
        llDelete.setOnClickListener(listener);
        llControlInfo.setOnClickListener(listener);
        llFeedback.setOnClickListener(listener);
        llBedConnect.setOnClickListener(listener);
        llPrivacy.setOnClickListener(listener);
        llUserAgreement.setOnClickListener(listener);
        //头部填充
        try {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pushes the header content down by the status bar height, because the status bar is
            // drawn over the drawer.
            params.setMargins(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
            emptyHead.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The label before the address is seven characters, counting the full-width colon. The
        // address is 25 characters, so it runs from index 7 to 32.
        SpannableStringBuilder builder = new SpannableStringBuilder("备案查询网站：https://beian.miit.gov.cn");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(MainActivity.this, H5ForAppActivity.class).putExtra("url", "https://beian.miit.gov.cn").putExtra("title", "APP备案"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // underlineThickness exists only from API 29 (Q). Older versions keep the
                    // default underline thickness.
                    ds.underlineThickness = 0.5f;
                }
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(context, R.color.sb_select));
            }
        };
        // setSpan uses an exclusive end index, so 7..32 covers exactly the address, and only that
        // text is clickable. Changing the string requires recomputing both offsets.
        builder.setSpan(clickableSpan, 7, 32, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the TextView would not send touches to the ClickableSpan, and
        // onClick would never fire.
        tvUrl.setMovementMethod(LinkMovementMethod.getInstance());
        tvUrl.setText(builder);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        // Must come first: every later step and every callback reads mPresenter.
        mPresenter = new MainPresenter(this, this);
        //初始化界面展示
        try {
            String loginName = (String) SPUtils.get(context, "loginname", "");
            // Masks the stored login name. For example, "13812345678" becomes "138" + "****" +
            // "5678". A name shorter than four characters makes substring throw, which is caught,
            // and the nickname is then left unchanged.
            String lastName = loginName.substring(loginName.length() - 4);
            nick.setText(loginName.substring(0, 3) + "****" + lastName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvVersion.setText(String.format(getResources().getString(R.string.tv_version_format), AppUtils.getVersionName(this)));
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
        //vibrate
        try {
            boolean isVibrate = (boolean) SPUtils.get(this, "is_feed_back", false);
            // setChecked runs before the listener is attached, so restoring the saved state does
            // not write it back to preferences.
            sbVibrate.setChecked(isVibrate);
            //设置监听
            sbVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtil.e("++vibrate" + isChecked);
                    SPUtils.put(MainActivity.this, "is_feed_back", isChecked);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        //获取蓝牙
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            showToast(getResources().getString(R.string.unsupport_ble));
        } else {
            mPresenter.initBle();
        }
        // Built here and not at field creation because it needs mPresenter. startSend must not run
        // before this, since the handler cannot post a null runnable.
        this.runnable = new Runnable() {
            @Override
            public void run() {
                mPresenter.sendContinueMessage();
                handler.postDelayed(this, 100);
            }
        };

        //网络请求用户信息
        mPresenter.requestUserInfo();
        // Starts the automatic connection right after the user info request. Both are presenter
        // calls, and this activity waits on neither of them.
        mPresenter.autoConnectedBluetooth();

    }

    private void addFragment() {
        remoteFragment = new RemoteFragment();
        // replace, not add, so recreating the fragment never stacks a second RemoteFragment in
        // llFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.llFragment, remoteFragment)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including each return from another screen, so the token is
        // refreshed more often than once per launch.
        mPresenter.freshToken();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing, so the activity and its
        // Bluetooth connection stay alive.
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(mHomeIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("=====onActivityResult" + requestCode + "," + resultCode);

        switch (requestCode) {
            // 1002 is the request code startBleService uses when it asks the user to turn
            // Bluetooth on.
            case 1002:
                //请求打开蓝牙的结果
                if (resultCode == Activity.RESULT_CANCELED) {
                    showToast(R.string.please_activate_bt);
                } else if (resultCode == Activity.RESULT_OK) {
                    LogUtil.d("打开蓝牙");
                    mPresenter.autoConnectedBluetooth();
                }
                break;
            // Results for request codes 11111, 11 and 12 come from screens started elsewhere.
            // 11111 triggers a reconnect, while 11 and 12 trigger an automatic connect and then
            // fall through to the default case, which does nothing more.
            case 11111:
                mPresenter.reConnectedBluetooth();
                break;
            case 11:
            case 12:
                mPresenter.autoConnectedBluetooth();
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.e("++onDestroy Main");
        try {
            // disconnectBleBox already unbinds and clears mBluetoothLeService. The unbind block
            // below therefore runs only if that call failed before clearing the reference.
            disconnectBleBox();
            try {
                //移除所有定时任务
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mBluetoothLeService != null) {
                LogUtil.d("解除" + mBluetoothLeService.toString());
                unbindService(mServiceConnection);
                if (mBluetoothLeService != null) {
                    mBluetoothLeService = null;
                }
            }
        } catch (Exception e) {
            LogUtil.e("注销广播");
        }
        // The receiver is only registered by initBle, when the phone has BLE and an adapter.
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // which is caught here.
        try {
            unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void logout() {
        // Clears the saved preferences through CommonUtils, opens the login chooser and finishes
        // this activity.
        CommonUtils.clearSP(context);
        //模式选择
        UIHelper.toActivityLogin(context, LoginChooseActivity.class);
        finish();
    }


    @OnClick(R.id.tvLabel)
    void goExplain() {
        JumpUtils.goExplain(this);
    }

    /**
     * 智能防鼾进入如寐
     */
    @OnClick(R.id.ivAntiSnore)
    void goSnore() {
        // "anti_first" defaults to true, so the setup screen opens until something else stores
        // false. Both branches pass the current connection state in the "obj" extra.
        boolean mFirst = (boolean) SPUtils.get(context, "anti_first", true);
        if (mFirst) {
            Intent intent = new Intent();
            intent.setClass(context, SnoreSetOneActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putBoolean("obj", ismConnected());
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, SnoreSleepActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putBoolean("obj", ismConnected());
            intent.putExtras(bundle);
            context.startActivity(intent);
            // Only the repeat-visit path uses the slide-from-bottom transition.
            overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
        }
    }
    @Override
    public void showUpdate(String newVersion,String features,String url) {
        AlertDialogUtils.showUpdateDialog(this, features, newVersion, new AlertDialogUtils.OnChooseConfirmListener() {
            @Override
            public void onClick() {
                // On Wi-Fi the download starts at once. Otherwise a second dialog asks for
                // confirmation. Cancelling either dialog does nothing.
                if (CommonUtils.isWifi(MainActivity.this)) {
                    showToast(tip);
                    CommonUtils.downloadApp(MainActivity.this, url);
                } else {
                    AlertDialogUtils.showChooseDialog(MainActivity.this, getResources().getString(R.string.download_no_wifi), getResources().getString(R.string.confirm), new AlertDialogUtils.OnChooseConfirmListener() {
                        @Override
                        public void onClick() {
                            showToast(tip);
                            CommonUtils.downloadApp(MainActivity.this, url);
                        }
                    }, new AlertDialogUtils.OnChooseCancelListener() {
                        @Override
                        public void onClick() {

                        }
                    });
                }
            }
        }, new AlertDialogUtils.OnChooseCancelListener() {
            @Override
            public void onClick() {

            }
        });
    }

    @Override
    public void showToast(String text) {
        CommonUtils.showToast(this, text);
    }

    @Override
    public void showDevice( String deviceName, boolean connected) {
        // The view updates are wrapped in try blocks because the header views are null if
        // initDrawerLayout has not run. A null or empty name hides the bed type label with
        // INVISIBLE, which keeps its space in the layout.
        try {
            tvBedId.setText(deviceName);
            tvBedType.setVisibility(TextUtils.isEmpty(deviceName) ? View.INVISIBLE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            tvConnectStatus.setText(connected ? sConnected : sDisconnected);
            ivConnectStatus.setImageResource(connected ? R.drawable.ring_green : R.drawable.ring_red);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void receiveEvent(BaseEvent baseEvent) {
        super.receiveEvent(baseEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestData(BaseEvent baseEvent) {
        // The presenter sees every event first. The codes below add the connection actions on top
        // of that.
        mPresenter.requestData(baseEvent);
        switch (baseEvent.getCode()) {
            case 112:
                autoConnectedBluetooth();
                break;
            case 106:
                LogUtil.e("==snore== 接收anti event" + (getmBluetoothLeService() != null) + "," + !ismConnected());
                // While the service is discovering, the event is dropped and no command is sent.
                // When not connected, an automatic connect starts, but the command below is still
                // sent at once without waiting for it.
                if (getmBluetoothLeService() != null && getmBluetoothLeService().isDiscoverying) {
                    return;
                }
                if (!ismConnected()) {
                    autoConnectedBluetooth();
                }
                LogUtil.e("==snore== 发指令干预" );
                // The key code is parsed from a hexadecimal string into a long and sent as a
                // single command.
                sendSingleMessage(Long.parseLong("00008000", 16));
                break;
            case 107:
                LogUtil.e("==snore== 接收放平i event" + (getmBluetoothLeService() != null) + "," + !ismConnected());
                if (getmBluetoothLeService() != null && getmBluetoothLeService().isDiscoverying) {
                    return;
                }
                if (!ismConnected()) {
                    autoConnectedBluetooth();
                }
                LogUtil.e("==snore== 发指令干预放平" );
                sendSingleMessage(Long.parseLong("08000000", 16));
                break;
        }
    }


    /**
     * Widens the area at the left edge from which a swipe opens the drawer. It reaches the left
     * ViewDragHelper's mEdgeSize through reflection, and Math.max means the area never shrinks.
     * For example, a 1080-pixel width with 0.3 gives 324 pixels. Reflection failures are
     * swallowed, and the drawer then keeps its default edge.
     */
    public static void setDrawerLeftEdgeSize(Activity activity, DrawerLayout drawerLayout,
                                             float displayWidthPercentage) {
        if (activity == null || drawerLayout == null) return;
        try {
            // 找到 ViewDragHelper 并让它的 mEdgeSize 变大
            Field leftDraggerField =
                    drawerLayout.getClass().getDeclaredField("mLeftDragger");
            leftDraggerField.setAccessible(true);
            ViewDragHelper leftDragger = (ViewDragHelper) leftDraggerField.get(drawerLayout);

            Field edgeSizeField = leftDragger.getClass().getDeclaredField("mEdgeSize");
            edgeSizeField.setAccessible(true);
            int edgeSize = edgeSizeField.getInt(leftDragger);

            // 按屏幕宽度比例扩大边缘触摸范围
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            edgeSizeField.setInt(
                    leftDragger,
                    Math.max(edgeSize, (int) (dm.widthPixels * displayWidthPercentage))
            );
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    @Override
    public void askBle() {
        LogUtil.e("--main askble");
        showToast(getResources().getString(R.string.ble_unopen));
    }

    @Override
    public void showToast(int text) {
        showToast(getResources().getString(text));
    }

    @Override
    public void connectBle(String bleAddress) {
        // Requires a bound service: mBluetoothLeService is null until onServiceConnected and again
        // after disconnectBleBox.
        mBluetoothLeService.connect(bleAddress);
    }

    @Override
    public void registerReceiver() {
        //动态广播！需要注册
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
            intentFilter.addAction(BluetoothLeService.ACTION_GATT_UNCONNECTED);
            intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
            intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
            intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
            // Screen-off is added to the same filter, so the presenter also receives it through
            // onReceiveFromGatt.
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            //注册广播
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mGattUpdateReceiver, intentFilter, "com.belririo.ble_sms", null, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(mGattUpdateReceiver, intentFilter, "com.belririo.ble_sms", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startSend(boolean start,int sendTime) {
        try {
            if (start) {
                // Starts the repeating send. The first run comes after sendTime milliseconds, and then
                // every 100 ms. The chain only stops through removeCallbacks or
                // removeCallbacksAndMessages on this handler; a chain already running is replaced.
                this.handler.removeCallbacks(this.runnable);
                this.handler.postDelayed(this.runnable, sendTime);
            } else {
                // Stopping clears all handler callbacks and messages, including a pending
                // "initTime" write.
                this.handler.removeCallbacks(this.runnable);
                this.handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void foundServices() {
        try {
            if (null == mBluetoothLeService) {
                LogUtil.e("null == mBluetoothLeService");
            }
            // The service list comes from the bound service. If the service is null, the exception
            // is caught and logged, and the presenter gets nothing.
            mPresenter.displayGattServices(mBluetoothLeService.getSupportedGattServices());
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    @Override
    public void setServiceForCharacter(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        try {
            // Without the Bluetooth permission group, notifications are not enabled and the call
            // returns silently. A null GATT from the service throws and is caught.
            if (!XXPermissions.isGranted(context, Permission.Group.BLUETOOTH)) {
                return;
            }
            mBluetoothLeService.getmBluetoothGatt().setCharacteristicNotification(bluetoothGattCharacteristic, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setServiceCharacterForWrite(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        try {
            mBluetoothLeService.wirteCharacteristic(bluetoothGattCharacteristic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startBleService(String bleAddress) {
        // An empty address or a missing permission ends the call before any binding. Only the
        // permission case shows a toast.
        if (TextUtils.isEmpty(bleAddress)) {
            return;
        }
        if (!XXPermissions.isGranted(context, Permission.Group.BLUETOOTH)) {
            if (!TextUtils.isEmpty(bleAddress)) {
                toast("蓝牙权限未授权");
            }
            return;
        }
        BluetoothAdapter mAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        try {
            // When the adapter is missing or off, the user is asked to enable Bluetooth. The
            // result comes back with code 1002, and onActivityResult then retries the automatic
            // connection.
            if (mAdapter == null || !mAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1002);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 服务连接，用于连接搜索和发送数据
        if (bindService(new Intent(this, BluetoothLeService.class),
                mServiceConnection, BIND_AUTO_CREATE)) {
            LogUtil.d("---------------");
        } else {
            LogUtil.d("===============");
        }
        // Connects immediately only when a service is already bound. On a first bind the reference
        // is still null, and canConnectBle in onServiceConnected does the connecting.
        if (mBluetoothLeService != null && StringUtils.isNotEmpty(bleAddress)) {
            final boolean result = mBluetoothLeService.connect(bleAddress);
            LogUtil.d("Connect request result=" + result);
        }
    }

    @Override
    public BluetoothLeService getBleService() {
        return mBluetoothLeService;
    }

    @Override
    public void goBleSearchActivity() {
        // Drops the current connection and stops all pending sends before opening the search
        // screen, so the new device starts from a clean state.
        disconnectBleBox();
        try {
            //移除所有定时任务
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JumpUtils.goBleSearch(this);
    }


    @Override
    public void disconnectService() {
        try {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disconnectBleBox() {
        try {
            // The GATT disconnect runs only when the presenter thinks it is connected, and the
            // presenter's flag is reset together with it. The unbind after it runs whenever a
            // service is held.
            if (mPresenter.ismConnected() && mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
                mPresenter.setmConnected(false);
            }
            if (mBluetoothLeService != null) {
                LogUtil.d("解除" + mBluetoothLeService.toString());
                unbindService(mServiceConnection);
                if (mBluetoothLeService != null) {
                    mBluetoothLeService = null;
                }
            }
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage());
        }
    }

    @Override
    public void sendHanlerTime() {
        // Message.obtain reuses a pooled message. The "initTime" marker is the only obj value
        // handleMessage acts on.
        Message msg = Message.obtain();
        msg.obj = "initTime";
        this.handler.sendMessage(msg);
    }

    @Override
    public void showTokenError() {
        // The dialog cannot be dismissed by back or outside taps. Only the view with id tvConfirm
        // logs out.
        new XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(new ConfirmSingleHasTitlePopup(this, "登录提示", "由于您长时间未使用App，为保护您的账号安全，请重新登录。", "确定", new ConfirmSingleHasTitlePopup.OnPopClickListener() {
            @Override
            public void onPopClick(View view) {
                switch (view.getId()) {
                    case R.id.tvConfirm:
                        logout();
                        break;
                    default:
                        break;
                }
            }
        })).show();
    }

    @Override
    public void resetSuccessForLogout() {
        CommonUtils.showToast(this, "设置成功");
        logout();
    }

    @Override
    public void resetSuccessForDelete() {
        CommonUtils.showToast(this, "注销成功");
        logout();
    }

    /**
     * Public accessors used by requestData and available to other components. The connection flag,
     * button, vibration and key-code handling all live in the presenter, and these methods only
     * forward to it.
     */
    public BluetoothLeService getmBluetoothLeService() {
        return mBluetoothLeService;
    }

    public void autoConnectedBluetooth(){
        mPresenter.autoConnectedBluetooth();
    }

    public boolean ismConnected() {
        return mPresenter.ismConnected();
    }

    public boolean isInit() {
        return mPresenter.isInit();
    }

    public void buttonUp() {
        mPresenter.buttonUp();
    }

    public void vibrate() {
        mPresenter.vibrate();
    }

    public void setContinueKeyCode(long continueKeyCode) {
        mPresenter.setContinueKeyCode(continueKeyCode);
    }

    public void sendSingleMessage(long keyCode) {
        mPresenter.sendSingleMessage(keyCode);
    }

    @Override
    public void initBasePresenter() {

    }
}
