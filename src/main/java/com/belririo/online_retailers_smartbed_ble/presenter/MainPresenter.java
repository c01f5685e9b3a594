/*
 * Connects a MainView screen with a Bluetooth LE bed controller and an HTTP backend. A connection
 * starts from the device address, name and room saved in SPUtils, which autoConnectedBluetooth or
 * reConnectedBluetooth pass to the view. After service discovery, displayGattServices picks the
 * read and write characteristics, and only then does writeMessage send the checksummed frames that
 * the package builders produce. GATT broadcasts arrive through onReceiveFromGatt, and a disconnect
 * clears both characteristics, so writes are dropped until discovery runs again. HTTP callbacks
 * either act on the view directly or post BaseEvent codes, which requestData routes to the private
 * handlers.
 */
package com.belririo.online_retailers_smartbed_ble.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.ble.service.BluetoothLeService;
import com.belririo.online_retailers_smartbed_ble.util.LogUtil;
import com.belririo.online_retailers_smartbed_ble.util.SPUtils;
import com.belririo.online_retailers_smartbed_ble.util.event.EventBusUtils;
import com.belririo.online_retailers_smartbed_ble.util.http.Client;
import com.belririo.online_retailers_smartbed_ble.view.MainView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loveplusplus.update.AppUtils;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter {
    Context context;
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGattCharacteristic sendCharacteristic;
    private BluetoothGattCharacteristic readCharacteristic;

    /**
     * Set by the GATT connect and disconnect broadcasts, by setmConnected and by
     * reConnectedBluetooth; buttonUp and autoConnectedBluetooth branch on it.
     */
    private boolean mConnected = false;
    /**
     * True only after displayGattServices has found both characteristics; a disconnect clears it,
     * and isInit checks it.
     */
    private boolean isInitSuccess = false;
    private String mDeviceAddress;
    private String mDeviceName;
    private String mBtMac;
    private String mBtName;
    private String roomName;
    /**
     * The key code that sendContinueMessage repeats; setContinueKeyCode sets it.
     */
    private long keyCode;
    private Vibrator mVibrator;
    /**
     * Lets softwareUpdateVersion send its request only once per presenter instance, because
     * nothing sets it back to true.
     */
    private boolean isOnCreateVersion = true;
    MainView iView;
    /**
     * Becomes true when the user info reports initial_password 0, and nothing in this class resets
     * it.
     */
    private boolean logoutCheck = false;

    /**
     * Restores the last connected device from SPUtils and shows its name as disconnected. If
     * SPUtils returns a value that is not a String, the cast throws, the exception is only
     * printed, and the remaining fields stay null.
     */
    public MainPresenter(Context context, MainView iView) {
        this.context = context;
        this.iView = iView;
        mVibrator = (Vibrator) context.getApplicationContext()
                .getSystemService(Context.VIBRATOR_SERVICE);

        try {
            mDeviceAddress = (String) SPUtils.get(context, "last_connected_address", "");
            mDeviceName = (String) SPUtils.get(context, "last_connected_device", "");
            roomName = (String) SPUtils.get(context, "last_connected_room", "");
            iView.showDevice(mDeviceName, false);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void softwareUpdateVersion() {
        DateTime.now();
        SPUtils.get(context, "version_update_time", "");
        DateTimeFormat.forPattern("yyyy-MM-dd");
        // Only the first call reaches the network. Later calls do nothing, including the one
        // disposeFreshToken makes after a token refresh.
        if (isOnCreateVersion) {
            isOnCreateVersion = false;
            Client.getNewestVersion(context, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    LogUtil.d("==http==  /api/v1/about/getNewVersion? fail" + responseString);

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        LogUtil.d("==http== /api/v1/about/getNewVersion? success" + responseString);
                        JSONObject object = new JSONObject(responseString);
                        // On code 10000 the data string is posted as event 11, which requestData
                        // passes to disposeGetNewVersion; other codes are ignored and exceptions
                        // are only printed.
                        if (10000 == object.getInt("code")) {
                            EventBusUtils.sendEvent(new BaseEvent(11, object.getString("data")));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }


    /**
     * Dispatches BaseEvent codes to their handlers. Codes 13 and 101 must carry a String and code
     * 3 an Integer; other codes are ignored.
     */
    public void requestData(BaseEvent obj) {
        switch (obj.getCode()) {
            case 2:
                disposeShowMessage(obj);
                break;
            case 3:
                updateDeviceNameStatus(obj);
                break;
            case 11:
                disposeGetNewVersion(obj);
                break;
            case 13:
                disposeFreshToken((String) obj.getData());
                break;
            case 101:
                dispossTokenError((String) obj.getData());
                break;
        }
    }

    /**
     * Stores the token from the refresh response under alitoken, then calls softwareUpdateVersion;
     * malformed JSON skips both steps.
     */
    private void disposeFreshToken(String data) {
        try {
            JSONObject object = new JSONObject(data);
            SPUtils.put(context, "alitoken", object.getString("token"));
            softwareUpdateVersion();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dispossTokenError(String data) {
        iView.showTokenError();
    }

    private void disposeGetNewVersion(BaseEvent obj) {
        try {
            // The date and the raw info are saved before parsing, so they stay stored even when
            // the comparison below throws.
            SPUtils.put(context, "version_update_time", DateTime.now().toString("yyyy-MM-dd"));
            SPUtils.put(context, "version_info", (String) obj.getData());
            JSONObject object = new JSONObject((String) obj.getData());
            String nowVersion = AppUtils.getVersionName(context);
            String newVersion = object.getString("version");
            LogUtil.e("==version==" + nowVersion + newVersion);

            String[] newVersionParts = newVersion.split("\\.");
            String[] nowVersionParts = nowVersion.split("\\.");
            // Compares version parts as numbers from the left: the first larger new part shows the
            // update, and the first smaller one stops. For current 1.2.9 and new 1.3.0, part 0 is
            // equal and part 1 gives 3 > 2, so showUpdate runs. For current 1.10 and new 1.9, 9 !=
            // 10 and the method returns. Only the shorter count of parts is compared, so 1.2
            // against 1.2.1 shows nothing, and a non-numeric part throws into the catch.
            for (int i = 0; i < Math.min(nowVersionParts.length, newVersionParts.length); i++) {
                if (Integer.parseInt(newVersionParts[i]) > Integer.parseInt(nowVersionParts[i])) {
                    iView.showUpdate(object.getString("version"), object.getString("features"), object.getString("download_address"));
                    return;
                } else if (Integer.parseInt(newVersionParts[i]) != Integer.parseInt(nowVersionParts[i])) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void disposeShowMessage(BaseEvent obj) {
        iView.showToast((String) obj.getData());
    }

    public void updateDeviceNameStatus(BaseEvent obj) {
        // Data 0 means connected; any other Integer shows the room as disconnected.
        boolean status = (Integer) obj.getData() == 0;
        updateConnectStatus(status);
    }

    private void updateConnectStatus(boolean status) {
        // Shows roomName, not the device name the constructor shows; exceptions from the view are
        // printed and ignored.
        try {
            iView.showDevice(roomName, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeMessage() {
        // Sends a fresh time frame through the guarded write, so nothing goes out before the
        // characteristics are found.
        writeMessage(getCurrentDateTime());
    }


    /**
     * Builds the 10-byte time frame from the local clock: three fixed header bytes, then year
     * minus 1900, month, day, hour, minute, second and a checksum. Calendar.MONTH is zero-based,
     * so January goes out as 0. Once year minus 1900 passes 127 the byte is negative in Java, but
     * its low eight bits still carry the value.
     */
    public byte[] getCurrentDateTime() {//时间设置byte
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        byte[] returnValue = new byte[10];
        returnValue[0] = (byte) 0xE7;
        returnValue[1] = (byte) 0x80;
        returnValue[2] = (byte) 0x01;
        returnValue[3] = (byte) (year - 1900);
        returnValue[4] = (byte) month;
        returnValue[5] = (byte) day;
        returnValue[6] = (byte) hour;
        returnValue[7] = (byte) minute;
        returnValue[8] = (byte) second;
        returnValue[9] = (byte) calcChecksum(returnValue);
        LogUtil.e("current Time:" + year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);
        return returnValue;
    }

    public void sendMessage(byte[] data) {
        writeMessage(data);
    }

    public void oneKeyShutDown() {
        // A four-byte frame whose last byte is replaced by the checksum. The signed bytes -31,
        // -128 and 4 sum to -155, whose complement is 154, so bytes[3] becomes 0x9A.
        byte[] bytes = new byte[]{(byte) 0xE1, (byte) 0x80, 0x04, 0x00};
        bytes[3] = (byte) calcChecksum(bytes);
        // Sends the frame twice and sleeps 400 ms after each send, so the caller is blocked for
        // about 800 ms; an interrupt ends the loop early.
        for (int i = 0; i < 2; i++) {
            try {
                sendMessage(bytes);
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Returns two uppercase hex digits per byte, so {(byte) 0xE1, 0x04} gives E104; null input
     * returns null.
     */
    public static String byteArrayToHexStr(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[byteArray.length * 2];
        for (int j = 0; j < byteArray.length; j++) {
            // The mask removes sign extension, so a negative byte such as -31 becomes 225 and
            // indexes the table correctly.
            int v = byteArray[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Builds the 8-byte key frame: three fixed header bytes, the low 32 bits of cmd and a
     * checksum; any higher bits of the long are discarded. For cmd 0x12345678, indexes 3 to 6 hold
     * 78 56 34 12.
     */
    public byte[] buildBluetoothPackage(long cmd) {
        byte[] returnValue = new byte[8];
        returnValue[0] = (byte) 0xE5;
        returnValue[1] = (byte) 0xFE;
        returnValue[2] = (byte) 0x16;
        // key code, low byte first
        returnValue[3] = (byte) cmd;
        returnValue[4] = (byte) (cmd >>> 8);
        returnValue[5] = (byte) (cmd >>> 16);
        returnValue[6] = (byte) (cmd >>> 24);
        returnValue[7] = (byte) calcChecksum(returnValue);
        return returnValue;
    }

    /**
     * Builds an 18-byte name frame from roomName's bytes in the platform default charset, cut to
     * at most 15 bytes. A shorter name leaves the unused bytes zero, and the cut can split a
     * multi-byte character. A null name throws.
     */
    public byte[] buildDeviceNamePackage(String roomName) {
        byte[] returnValue = new byte[18];
        byte[] name = roomName.getBytes();
        returnValue[0] = (byte) 0xEF;
        returnValue[1] = 0x02;
        // name bytes fill indexes 2..16, the last byte holds the checksum
        int nameLength = Math.min(name.length, returnValue.length - 3);
        for (int i = 2; i < nameLength + 2; i++) {
            returnValue[i] = name[i - 2];
        }
        returnValue[returnValue.length - 1] = (byte) calcChecksum(returnValue);
        return returnValue;
    }

    public void sendDeviceName(String roomName) {
        writeMessage(buildDeviceNamePackage(roomName));
    }

    /**
     * Adds every byte except the last as a signed value and returns the bitwise complement;
     * callers cast the result to byte, which keeps only the low eight bits. The last byte is
     * skipped because the result is written into that slot, so its earlier contents never affect
     * the checksum.
     */
    public int calcChecksum(byte[] data) {
        int sum = 0;
        for (int i = 0; i < data.length - 1; i++) {
            sum += data[i];
        }
        return ~sum;
    }

    /**
     * Drops the frame without notice unless the view has a BLE service and both characteristics
     * are set, which happens only after displayGattServices. The view performs the actual write.
     */
    private void writeMessage(byte[] data) {
        if (sendCharacteristic == null || readCharacteristic == null || iView.getBleService() == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Logs each byte as a signed decimal followed by '|', so 0xE5 appears as -27.
        for (byte b : data) {
            sb.append(b + "|");
        }
        LogUtil.e(sb.toString());
        sendCharacteristic.setValue(data);
        iView.setServiceCharacterForWrite(sendCharacteristic);
    }

    public void sendContinueMessage() {
        // Uses the key code from the last setContinueKeyCode call, or 0 if it was never called.
        writeMessage(buildBluetoothPackage(keyCode));
    }

    public void sendSingleMessage(long keyCode) {
        writeMessage(buildBluetoothPackage(keyCode));
    }


    /**
     * Stores the key, then asks the view to start its repeated sending.
     */
    public void setContinueKeyCode(long keyCode) {
        this.keyCode = keyCode;
        iView.startSend(true, 0);
    }

    /**
     * Stops the repeat first, then sends key code 0 once if connected; while disconnected nothing
     * is sent.
     */
    public void buttonUp() {
        stopTimer();
        if (ismConnected()) {
            sendSingleMessage(0L);
        }
    }

    public void stopTimer() {
        iView.startSend(false, 0);
    }

    public void vibrate() {
        mVibrator.vibrate(500);
    }

    public boolean ismConnected() {
        return mConnected;
    }

    /**
     * Posts event 111 with the new value, as the connect and disconnect branches of
     * onReceiveFromGatt also do; reConnectedBluetooth changes the flag without posting it.
     */
    public void setmConnected(boolean mConnected) {
        this.mConnected = mConnected;
        EventBusUtils.sendEvent(new BaseEvent(111, mConnected));
    }

    public String getmDeviceName() {
        return mDeviceName;
    }

    public void setmDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public String getmBtName() {
        return mBtName;
    }

    public void setmBtName(String mBtName) {
        this.mBtName = mBtName;
    }

    /**
     * Handles GATT broadcasts by action; actions that match none of the branches are ignored.
     */
    public void onReceiveFromGatt(Context mContext, Intent intent) {
        String action = intent.getAction();
        if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
            LogUtil.e("++++fuck conneted");
            mConnected = true;
            EventBusUtils.sendEvent(new BaseEvent(111, true));
        } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
            LogUtil.e("++++fuck disconneted");
            mConnected = false;
            EventBusUtils.sendEvent(new BaseEvent(111, false));
            // Clearing the characteristics and isInitSuccess makes writeMessage drop frames and
            // isInit fail until services are discovered again.
            isInitSuccess = false;
            sendCharacteristic = null;
            readCharacteristic = null;
            iView.showToast(mContext.getResources().getString(R.string.disconnect));
            updateConnectStatus(false);
        } else if (BluetoothLeService.ACTION_GATT_UNCONNECTED.equals(action)) {
            iView.showToast(mContext.getResources().getString(R.string.please_reboot_bt));
        } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
            iView.foundServices();
        } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
            byte[] array = intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA);

            // Only frames of 16 or 19 bytes go further; any other length is ignored.
            if (checkReturnValue(array) == false) {
                return;
            }

            //这里是判断电机是否在重置，如果在重置则不能发送指令
            //状态
            if (16 == array.length) {
                // Bit 5 of byte 13 ends the handling, because the shift binds tighter than the
                // mask. For 0x20 in that byte, (0x20 >> 5) & 1 = 1, so byte 14 is not passed on.
                if ((array[13] >> 5 & 1) == 1) return;
                updateLedStatus(array[14]);
            }
            else if (19 == array.length) {
                // Same status check for 19-byte frames.
                if ((array[13] >> 5 & 1) == 1) return;
                updateLedStatus(array[14]);
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
        }
    }

    public void updateLedStatus(byte status) {

    }

    public boolean checkReturnValue(byte[] frame) {
        int length = frame.length;
        return length == 16 || length == 19;
    }

    /**
     * Gets the adapter lazily. With Bluetooth off it asks the view to enable it. Otherwise, when
     * not connected, it reloads the saved address, name and room and starts the BLE service for
     * that address. Exceptions are printed and end the attempt.
     */
    public void autoConnectedBluetooth() {
        LogUtil.e("==ble== connect");
        try {

            if (mBluetoothAdapter == null) {
                final BluetoothManager mBluetoothManager =
                        (BluetoothManager) context.getApplicationContext()
                                .getSystemService(Context.BLUETOOTH_SERVICE);
                mBluetoothAdapter = mBluetoothManager.getAdapter();
            }
            // 检查设备上是否支持蓝牙
            if (mBluetoothAdapter == null) {
                iView.showToast(R.string.error_bluetooth_not_supported);
                return;
            }
            if (!mBluetoothAdapter.isEnabled()) {
                iView.askBle();
            } else {
                if (!mConnected) {
                    mDeviceAddress = (String) SPUtils.get(context, "last_connected_address", "");
                    mDeviceName = (String) SPUtils.get(context, "last_connected_device", "");
                    roomName = (String) SPUtils.get(context, "last_connected_room", "");
                    LogUtil.d("mDeviceAddress:" + mDeviceAddress);
                    LogUtil.d("mDeviceName:" + mDeviceName);
                    iView.startBleService(mDeviceAddress);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same checks as autoConnectedBluetooth, but disconnects first when connected and
     * always restarts the service with the saved address.
     */
    public void reConnectedBluetooth() {
        LogUtil.e("==ble== reconnect");
        try {

            if (mBluetoothAdapter == null) {
                final BluetoothManager mBluetoothManager =
                        (BluetoothManager) context.getApplicationContext()
                                .getSystemService(Context.BLUETOOTH_SERVICE);
                mBluetoothAdapter = mBluetoothManager.getAdapter();
            }
            // 检查设备上是否支持蓝牙
            if (mBluetoothAdapter == null) {
                iView.showToast(R.string.error_bluetooth_not_supported);
                return;
            }
            if (!mBluetoothAdapter.isEnabled()) {
                iView.askBle();
            } else {
                if (mConnected) {
                    iView.disconnectBleBox();
                    mConnected = false;
                }
                mDeviceAddress = (String) SPUtils.get(context, "last_connected_address", "");
                mDeviceName = (String) SPUtils.get(context, "last_connected_device", "");
                roomName = (String) SPUtils.get(context, "last_connected_room", "");
                LogUtil.d("mDeviceAddress:" + mDeviceAddress);
                LogUtil.d("mDeviceName:" + mDeviceName);
                iView.startBleService(mDeviceAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Scans every characteristic of every service, and a later match overwrites an earlier one.
     * Success is reported only when both the read and the write characteristic are found.
     * Otherwise isInitSuccess keeps its previous value and the view is not told.
     */
    public void displayGattServices(List<BluetoothGattService> gattServices) {

        if (gattServices == null) return;
        String uuid = null;
        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            // Loops through available Characteristics.
            uuid = gattService.getUuid().toString();
            for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
                String charUuid = gattCharacteristic.getUuid().toString();
                if ("0000ffe4-0000-1000-8000-00805f9b34fb".equals(charUuid)) {
                    readCharacteristic = gattCharacteristic;
                    // The read characteristic is passed to the view each time it matches.
                    iView.setServiceForCharacter(gattCharacteristic);
                } else if ("0000ffe9-0000-1000-8000-00805f9b34fb".equals(charUuid)) {
                    sendCharacteristic = gattCharacteristic;
                }
            }
        }
        if (readCharacteristic != null && sendCharacteristic != null) {
            isInitSuccess = true;
            iView.showToast(R.string.connected_success);
            updateConnectStatus(true);
            iView.sendHanlerTime();
        }
    }

    /**
     * Registers the view's receiver only when an adapter exists; without one, the method shows an
     * error and registers nothing.
     */
    public void initBle() {
        // 初使化蓝牙设备
        final BluetoothManager mBluetoothManager = (BluetoothManager) context.getApplicationContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        // 检查设备上是否支持蓝牙
        if (mBluetoothAdapter == null) {
            iView.showToast(R.string.error_bluetooth_not_supported);
            return;
        }
        iView.registerReceiver();
    }


    /**
     * Connects only when a saved address was loaded; an empty or null address does nothing.
     */
    public void canConnectBle() {
        LogUtil.d("service 绑定成功" + mDeviceAddress);
        if (StringUtils.isNotEmpty(mDeviceAddress)) {
            iView.connectBle(mDeviceAddress);
        }
    }

    /**
     * Returns true only when both characteristics exist and initialisation succeeded. When it
     * returns false it also asks the view to disconnect the service, so calling it has an effect.
     */
    public boolean isInit() {
        if (sendCharacteristic != null && readCharacteristic != null && isInitSuccess) {
            return true;
        } else {
            iView.disconnectService();
            return false;
        }
    }

    /**
     * Code 10000 posts event 13 with the token data. Codes 20006, 40001 and 40002 post event 101
     * with the message, which requestData turns into showTokenError. Other codes show the server
     * message, and bodies that fail to parse show a generic toast.
     */
    public void freshToken() {
        Client.refreshToken(context, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.d("==http== /api/v1/user/refreshToken fails" + responseString);
                iView.showToast("网络出了问题v_v");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    LogUtil.d("==http== //api/v1/user/refreshToken success" + responseString);
                    JSONObject object = new JSONObject(responseString);
                    int code = object.getInt("code");
                    if (10000 == code) {
                        EventBusUtils.sendEvent(new BaseEvent(13, object.getString("data")));
                    } else if (20006 == code) {
                        EventBusUtils.sendEvent(new BaseEvent(101, object.getString("msg")));
                    } else if (40001 == code || 40002 == code) {
                        EventBusUtils.sendEvent(new BaseEvent(101, object.getString("msg")));
                    } else {
                        iView.showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    iView.showToast("网络开小差了");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The account is the saved login name plus _OS, so an empty login gives just _OS. Code 10000
     * tells the view the reset succeeded, 40001 and 40002 post event 101, and anything else shows
     * the server message.
     */
    public void initPassword(String password) {
        Map<String, Object> list = new HashMap<>();
        list.put("user_account", ((String) SPUtils.get(context, "loginname", "")) + "_OS");
        list.put("password", password);
        Client.initPassword(list, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.d("==http==  /api/v1/user/setPassword 重置密码 fail" + responseString);
                iView.showToast("网络出了问题v_v");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    LogUtil.d("==http==  /api/v1/user/setPassword 重置密码 success" + responseString);
                    JSONObject object = new JSONObject(responseString);
                    int code = object.getInt("code");
                    if (10000 == code) {
                        iView.resetSuccessForLogout();
                    } else if (40001 == code || 40002 == code) {
                        EventBusUtils.sendEvent(new BaseEvent(101, object.getString("msg")));
                    } else {
                        iView.showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    iView.showToast("网络开小差了");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the account the same way as initPassword; on code 10000, getUserInfoSuccess stores
     * the data object.
     */
    public void requestUserInfo() {
        String account = ((String) SPUtils.get(context, "loginname", "")) + "_OS";
        Client.getUserInfo(account, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.d("==http==  /api/v1/user/getUserInfo fail" + responseString);
                iView.showToast("网络出了问题v_v");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    LogUtil.d("==http==  /api/v1/user/getUserInfo success" + responseString);
                    JSONObject object = new JSONObject(responseString);
                    if (10000 == object.getInt("code")) {
                        getUserInfoSuccess(object.getString("data"));
                    } else {
                        iView.showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    iView.showToast("网络开小差了");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The id is read first, so a missing id throws before anything is stored. logoutCheck is set
     * only when initial_password is present and equals 0.
     */
    private void getUserInfoSuccess(String data) {
        try {
            JSONObject object = new JSONObject(data);
            SPUtils.put(context, "userid", object.getInt("id"));
            SPUtils.put(context, "user_info", object.toString());
            if (object.has("initial_password")) {
                if (0 == object.getInt("initial_password")) {
                    logoutCheck = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public boolean isLogoutCheck() {
        return logoutCheck;
    }

    /**
     * Sends user_id. Code 10000 reports the deletion to the view, 40001 and 40002 post event 101,
     * and other codes show the server message.
     */
    public void deleteAccount(int id) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", id);
        Client.userAccountCancellation(map, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.d("==http==  /api/v1/user/userAccountCancellation 注销账号 fail" + responseString);
                iView.showToast("网络出了问题v_v");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    LogUtil.d("==http==  /api/v1/user/userAccountCancellation 注销账号 success" + responseString);
                    JSONObject object = new JSONObject(responseString);
                    int code = object.getInt("code");
                    if (10000 == code) {
                        iView.resetSuccessForDelete();
                    } else if (40001 == code || 40002 == code) {
                        EventBusUtils.sendEvent(new BaseEvent(101, object.getString("msg")));
                    } else {
                        iView.showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    iView.showToast("网络开小差了");
                    e.printStackTrace();
                }
            }
        });
    }
}
