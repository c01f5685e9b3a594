/*
 * Finds nearby beds over Bluetooth LE and lets the user pick one, saving its address, name and
 * room to preferences before finishing. Every scan begins as a refresh of refreshLayout, whether
 * from onStart, the refresh icon, event code 7 or the return from location settings. onRefresh
 * clears list, queues a stop on mHandler for SCAN_PERIOD later and starts the LE scanner. Each new
 * advertiser whose name has a known prefix gets a server lookup, and a device enters list only
 * when that lookup returns a room name; BleAdapter shows list. stopSearchBle ends the scan and
 * resets the spinner, icon, title and empty view; it runs on the timeout, on pause, on a pick, and
 * on a close while scanning.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.XXPermissions;
import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.base.Base2Activity;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.activity.base.ParentAdapter;
import com.belririo.online_retailers_smartbed_ble.activity.v1.ble.adpater.BleAdapter;
import com.belririo.online_retailers_smartbed_ble.model.BleDataEventBean;
import com.belririo.online_retailers_smartbed_ble.util.CommonUtils;
import com.belririo.online_retailers_smartbed_ble.util.JumpUtils;
import com.belririo.online_retailers_smartbed_ble.util.LogUtil;
import com.belririo.online_retailers_smartbed_ble.util.SPUtils;
import com.belririo.online_retailers_smartbed_ble.util.http.Client;
import com.belririo.online_retailers_smartbed_ble.util.xpopup.ConfirmHasTitlePopup;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothSearchActivity extends Base2Activity implements OnRefreshListener {

    /**
     * Scan length in milliseconds: onRefresh posts the stop for 6000 ms, that is six seconds,
     * after it runs.
     */
    private static final long SCAN_PERIOD = 6000;

    @BindView(R.id.fake_status_bar)
    View bar;
    @BindString(R.string.please_activate_bt)
    String openBt;
    @BindView(R.id.tvTitle2)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.deviceFound)
    RecyclerView deviceFound;
    @BindView(R.id.tvGps)
    TextView tvGps;
    @BindView(R.id.ivRefresh)
    ImageView ivRefresh;
    @BindView(R.id.emptyImage)
    ImageView emptyImage;
    @BindView(R.id.empty)
    View empty;
    @BindView(R.id.emptyText)
    TextView emptyText;
    private BleAdapter adapter;
    /**
     * Devices shown by adapter; filled only in getBedNamesSuccess, cleared on each refresh and on
     * destroy, and read by position in onItemClick.
     */
    private List<BleDataEventBean> list = new ArrayList<>();
    /**
     * Set by scanLeDevice to the last requested state, start or stop; onPause and onItemClick use
     * it to decide whether a stop is needed.
     */
    protected boolean btSearching = false;
    /**
     * Set once Bluetooth has been found off during this visit, so the first start shows the
     * ble_unopen toast and later starts show please_activate_bt_2; onStart and a RESULT_OK for
     * request 1002 clear it.
     */
    protected boolean refused = false;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    Animation anim;
    /**
     * Fetched from mBA on the first start and then reused for every later start and stop.
     */
    BluetoothLeScanner bluetoothLeScanner;
    private BluetoothAdapter mBA;


    @Override
    public int getContentViewResId() {
        return R.layout.activity_bluetooth_search;
    }

    @Override
    public void initBasePresenter() {

    }

    @Override
    public void initView() {
        ImmersionBar.setStatusBarView(this, bar);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(view -> closePage());
        tvTitle.setText(getResources().getString(R.string.device_search));
        // mHandler carries only the delayed scan stop posted by onRefresh; onPause and onRefresh
        // empty its queue.
        mHandler = new Handler();
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBA = bluetoothManager.getAdapter();
        adapter = new BleAdapter(this, list);
        deviceFound.setLayoutManager(new LinearLayoutManager(context));
        deviceFound.setAdapter(adapter);
        // A tap on a row passes its position to onItemClick, which saves that device and closes
        // the screen.
        adapter.addItemClickListener(new ParentAdapter.onItemClickListener() {
            @Override
            public void itemClick(View view, Object data, int pos) {
                onItemClick(pos);
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.FixedBehind).setPrimaryColorId(R.color.white_p_12).setAccentColorId(android.R.color.white).setEnableLastTime(false));
        // Each refresh, from a pull or an autoRefresh call, reaches onRefresh, the one place a
        // scan starts.
        refreshLayout.setOnRefreshListener(this);
        // The rotation runs on ivRefresh while scanning and is cleared in stopRotate; the linear
        // interpolator keeps its speed even.
        anim = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.center_rotation);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
    }

    @Override
    public void initData() {
        try {
            emptyImage.setImageResource(R.drawable.ic_empty);
            emptyText.setText("下拉刷新");
            emptyText.setTextColor(getResources().getColor(R.color.white));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A popup appears only when a permission is missing. Confirm requests the Bluetooth
        // permissions on Android 12 (S) and later, or location permissions before that; cancel
        // does nothing.
        if (!hasRequiredBluetoothPermission(this)){
            new XPopup.Builder(context)
                    .hasShadowBg(true)
                    .dismissOnTouchOutside(true)
                    .hasNavigationBar(false)
                    .asCustom(new ConfirmHasTitlePopup(context, "权限说明", getResources().getString(R.string.app_name) + "需要开启蓝牙权限、位置权限来正常使用设备连接等功能！", "确定", "取消", new ConfirmHasTitlePopup.OnPopClickListener() {
                        @Override
                        public void onPopClick(View view) {
                            if (view.getId() == R.id.tvConfirm){
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    CommonUtils.requestBluetoothPermission(BluetoothSearchActivity.this);
                                }else {
                                    CommonUtils.requestLocationPermission(BluetoothSearchActivity.this);
                                }
                            }
                        }
                    }))
                    .show();
        }
    }

    // 判断是否有蓝牙连接所需的权限
    private boolean hasRequiredBluetoothPermission(Context context) {
        // From Android 12, the three Bluetooth runtime permissions are checked. Earlier versions
        // need the legacy Bluetooth pair plus fine and coarse location. All of them must be
        // granted for true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return XXPermissions.isGranted(context,Manifest.permission.BLUETOOTH_SCAN) &&
                    XXPermissions.isGranted(context,Manifest.permission.BLUETOOTH_CONNECT) &&
                    XXPermissions.isGranted(context,Manifest.permission.BLUETOOTH_ADVERTISE);
        } else{
            return XXPermissions.isGranted(context,Manifest.permission.BLUETOOTH) &&
                    XXPermissions.isGranted(context,Manifest.permission.BLUETOOTH_ADMIN) &&
                    XXPermissions.isGranted(context,Manifest.permission.ACCESS_FINE_LOCATION) &&
                    XXPermissions.isGranted(context,Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }
    @Override
    protected void receiveEvent(BaseEvent event) {
        try {
            // Code 7 starts a scan through autoRefresh. Code 9 carries an int state: 0 hides the
            // location tip and any other value shows it. Other codes are ignored, and a failed
            // cast of the data is caught.
            switch (event.getCode()) {
                case 7:
                    LogUtil.e("--search start");
                    refreshLayout.autoRefresh();
                    break;
                case 9:
                    int state = (int) event.getData();
                    showGpsTip(state == 0);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // refused is cleared on each return to the foreground, so a start with Bluetooth off shows
        // the ble_unopen toast again.
        if(refused){
            refused = false;
        }
        // Each time the screen becomes visible, a new scan and a location check run.
        startSearchBle();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtil.e("++onPause BlueSearch");
        try {
            // The scan is stopped and mHandler's queue, with the delayed stop from onRefresh, is
            // emptied before pausing, so no scan runs while the screen is hidden. onStart scans
            // again.
            if (btSearching) {
                stopSearchBle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != mHandler) {
                mHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        closePage();
    }

    private void closePage() {
        try {
            // Back or the toolbar arrow during a scan only stops it; a second press, once the
            // spinner has finished, closes the page.
            if (refreshLayout.isRefreshing()) {
                stopSearchBle();
            } else {
                JumpUtils.closeSelf(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理开启蓝牙与定位设置的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For 1002, a cancel or OK returns without reaching super, and only cancel marks refused;
        // other result codes fall through to super. For 1005, a new scan starts and the location
        // tip is updated.
        switch (requestCode) {
            case 1002://开启蓝牙
                if (resultCode == Activity.RESULT_CANCELED) {
                    showToast(getResources().getString(R.string.please_activate_bt));
                    refused = true;
                    LogUtil.d("拒绝打开蓝牙");
                    return;
                } else if (resultCode == Activity.RESULT_OK) {
                    refused = false;
                    LogUtil.d("打开蓝牙");
                    return;
                }
                break;
            case 1005://定位设置
                refreshLayout.autoRefresh();
                showGpsTip(CommonUtils.isLocationEnable(this));
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        LogUtil.e("++onDestroy BlueSearch");
        list.clear();
        super.onDestroy();
    }

    private Handler mHandler;

    @OnClick(R.id.ivRefresh)
    void refresh() {
        refreshLayout.autoRefresh();
    }

    void onItemClick(int position) {
        // The scan is stopped first, so no more results arrive after the choice.
        if (btSearching) {
            stopSearchBle();
        }
        try {
            // position comes from the adapter and indexes list; an out-of-range index throws and
            // is caught, which leaves the screen open.
            BleDataEventBean bean = list.get(position);
            if (null == bean) {
                return;
            }
            // The chosen device's address, name and room are stored under fixed keys before result
            // code 11 is set and the activity finishes.
            SPUtils.put(this, "last_connected_address", bean.mac);
            SPUtils.put(this, "last_connected_device", bean.name);
            SPUtils.put(this, "last_connected_room", bean.bed);
            setResult(11);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startRotate() {
        try {
            if (null != anim) {
                ivRefresh.startAnimation(anim);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvTitle.setText(getResources().getString(R.string.searching));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopRotate() {
        try {
            // Clearing the animation is posted to the main looper, so it runs on the UI thread
            // whichever thread calls stopRotate.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null != ivRefresh) {
                            ivRefresh.clearAnimation();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvTitle.setText(getResources().getString(R.string.device_search));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showGpsTip(boolean visible) {
        try {
            if (null == tvGps) {
                return;
            }
            // true means location is on and hides the tip, while false shows it. For example,
            // showGpsTip(CommonUtils.isLocationEnable(this)) shows the tip only while location is
            // off.
            tvGps.setVisibility(visible ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToast(String msg) {
        CommonUtils.showToast(this, msg);
    }

    @Override
    public void onRefresh(final RefreshLayout refreshlayout) {
        // The old results are cleared before the scan. The stop is scheduled before scanning
        // starts, so the spinner still ends after SCAN_PERIOD even if the scanner fails to start;
        // a stop still queued from an earlier scan is dropped first, so it cannot cut this one short.
        list.clear();
        adapter.notifyDataSetChanged();
        try {
            startRotate();
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopSearchBle();
                }
            }, SCAN_PERIOD);
            // When Bluetooth is off, scanLeDevice resets the refresh UI at once, and the queued
            // stop still runs after SCAN_PERIOD.
            scanLeDevice(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startSearchBle() {
        try {
            // autoRefresh reaches onRefresh, which does the scanning; the location tip is set
            // separately here.
            refreshLayout.autoRefresh();
            showGpsTip(CommonUtils.isLocationEnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopSearchBle() {
        // The UI is reset before the scanner is asked to stop, so a failing stop still ends the
        // spinner.
        stopUIchange();
        try {
            scanLeDevice(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopUIchange() {
        try {
            stopRotate();
            refreshLayout.finishRefresh();
            // The empty view shows only if no device was added, for example after a six-second
            // scan that found no matching bed.
            empty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scanLeDevice(final boolean enable) {
        // btSearching takes the requested state first, whether or not a scan actually starts.
        btSearching = enable;
        try {
            // With Bluetooth off, no scan starts and the refresh UI is reset at once. Only a start
            // asks for Bluetooth or tells that it is off; a stop has no scan to end.
            if (!mBA.isEnabled()) {
                if (enable && !refused) {
                    refused = true;
                    askBle();
                } else if (enable) {
                    showToast(getResources().getString(R.string.please_activate_bt_2));
                }
                stopUIchange();
                return;
            }
            startBleScanner(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Results arrive for each advertisement seen. Batch results and failures only call the base
     * methods, so a failed scan ends when the delayed stop runs.
     */
    ScanCallback mScanCallback=new ScanCallback() {
        @Override
        public void onScanResult( int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            try {
                BluetoothDevice device = result.getDevice();
                // Only names starting with smb- or base- are kept, with case ignored. For example,
                // SMB-01 lowercases to smb-01 and matches, while unnamed devices are skipped.
                if (device.getName() != null && (device.getName().toLowerCase().startsWith("smb-") || device.getName().toLowerCase().startsWith("base-"))) {
                    // Devices already in list are skipped. A device still waiting for its lookup
                    // is not in list yet, so repeated adverts can send more lookups;
                    // getBedNamesSuccess drops the later replies.
                    if(!hadDevice(device.getAddress())){
                        LogUtil.e("==hadDevice=======findnew");
                        BleDataEventBean bean = new BleDataEventBean();
                        bean.mac = device.getAddress();
                        bean.name = device.getName();
                        bean.rssi = result.getRssi();
                        try {
                            // The first advertised service UUID is kept. With no scan record or no
                            // UUIDs, the exception is caught and uuid stays unset.
                            bean.uuid = result.getScanRecord().getServiceUuids().get(0).getUuid();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The device joins list only after the server supplies its room name.
                        getBedRoom(bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

    } ;
    private void startBleScanner(boolean enable) {
        if (enable) {
            try {
                // The scanner is fetched once and cached; a stop before any start finds it null,
                // and the exception that follows is caught.
                if (null == bluetoothLeScanner) {
                    this.bluetoothLeScanner = mBA.getBluetoothLeScanner();
                }
                // Scanning uses default settings and no filter; name filtering happens in
                // onScanResult.
                this.bluetoothLeScanner.startScan(this.mScanCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                this.bluetoothLeScanner.stopScan(mScanCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void askBle() {
        LogUtil.e("+++++ askBle");
        showToast(getResources().getString(R.string.ble_unopen));
    }


    /**
     * Linear search of list by address. A null list is first replaced by an empty one, so the
     * result is then false.
     */
    private boolean hadDevice(String mac){
        
        try {
            if(null == list){
                list = new ArrayList<>();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        for (BleDataEventBean bluetoothEventBean : list) {
            LogUtil.e("==hadDevice======" + mac + "," + bluetoothEventBean.mac);
            if (bluetoothEventBean.mac.equals(mac)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Synchronized, and the address is checked again here, because several lookups for one device
     * can succeed; only the first reply adds it.
     */
    private synchronized void getBedNamesSuccess(BleDataEventBean bleDataEventBean, String data) {
        try {
            if(null != list){
                for (BleDataEventBean bluetoothEventBean : list) {
                    if (bluetoothEventBean.mac.equals(bleDataEventBean.mac)) {
                        return;
                    }
                }
            }
            JSONArray array = new JSONArray(data);
            // The room is the mapping_name of the first element of data. An empty array or a
            // missing key throws, so the device is not added, yet the adapter is still refreshed
            // below.
            bleDataEventBean.bed = array.getJSONObject(0).getString("mapping_name");
            list.add(bleDataEventBean);
            adapter.setList(list);
            empty.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    private void getBedRoom(BleDataEventBean bean){
        // The lookup is keyed by the advertised name, not the address.
        Client.getBedNames(bean.name, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                LogUtil.d("==http==  getBedNames   fail" + responseString);
                // On failure the device is dropped without a message; it is looked up again only
                // if it advertises again before the scan stops.
                dismissProgress();
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                try {
                    LogUtil.d("==http== getBedNames  success" + responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A code of 10000 is treated as success and passes data to getBedNamesSuccess;
                    // any other code shows the server's msg.
                    if(10000 == jsonObject.getInt("code")){
                        BluetoothSearchActivity.this.getBedNamesSuccess(bean, jsonObject.getString("data"));
                    }else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that cannot be parsed, or a missing field, shows a generic network
                    // toast and drops the device.
                    showToast("网络开小差了");
                    e.printStackTrace();
                }
            }
        });
    }
}
