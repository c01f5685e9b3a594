/*
 * Keeps one shared Bluetooth LE session for the app: the bound BluetoothLeService, the device's
 * read and write characteristics, and the connection flags. initBle stores the context and
 * registers a receiver, and broadcasts from the service then drive the session. Service discovery
 * picks the ffe4 characteristic for notifications and ffe9 for writes, and incoming 16- or 19-byte
 * frames become events. Commands are 8-byte frames built from a key code and written only once
 * both characteristics and the service exist. A key code can repeat every 100 ms on a main-thread
 * handler until stopTimer or buttonUp, and destroy tears the session down.
 */
package com.belririo.online_retailers_smartbed_ble.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.ble.service.BluetoothLeService;
import com.belririo.online_retailers_smartbed_ble.util.CommonUtils;
import com.belririo.online_retailers_smartbed_ble.util.LogUtil;
import com.belririo.online_retailers_smartbed_ble.util.event.EventBusUtils;

import java.util.List;

public class BluetoothUtil {
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Address that canConnectBle connects to once the service is bound; while it is empty, nothing
     * is connected.
     */
    private String mDeviceAddress;

    // 名称
    private String mDeviceName;

    // 跟Service建立连接的服务类
    private BluetoothLeService mBluetoothLeService;

    /**
     * mConnected follows the connect and disconnect broadcasts. isInitSuccess becomes true only
     * when discovery found both characteristics, and both flags go false on disconnect.
     */
    private boolean mConnected = false;
    private boolean isInitSuccess = false;

    Context context;
    private BluetoothGattCharacteristic sendCharacteristic;
    private BluetoothGattCharacteristic readCharacteristic;
    private boolean isOnCreateVersion = true;


    /**
     * Key code that the runnable repeats; set through setContinueKeyCode.
     */
    private long keyCode;

    private static volatile BluetoothUtil instance = null;

    private BluetoothUtil() {
    }

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second null check inside the lock stops two threads from each creating one.
     */
    public static BluetoothUtil getInstance() {
        if (instance == null) {
            synchronized (BluetoothUtil.class) {
                if (instance == null) {
                    instance = new BluetoothUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 验证返回的数据是否是正确的协议
     *
     * @param bytes
     * @return
     */
    public boolean checkReturnValue(byte[] bytes) {
        // Only the frame length is checked. 16 and 19 bytes are the two sizes the receiver
        // decodes, and any other length is dropped.
        if (16 == bytes.length) {
            return true;
        } else if (19 == bytes.length) {
            return true;
        }
        return false;
    }

    private void foundServices() {
        try {
            if (null == mBluetoothLeService) {
                LogUtil.e("null == mBluetoothLeService");
            }
            // Exceptions from reading the services are printed and swallowed, so a failed pass
            // leaves the characteristics as they were.
            displayGattServices(mBluetoothLeService.getSupportedGattServices());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        String uuid = null;
        List<BluetoothGattCharacteristic> gattCharacteristics = null;
        for (BluetoothGattService gattService : gattServices) {
            //遍历服务, 找到读写特征
            uuid = gattService.getUuid().toString();
            gattCharacteristics = gattService.getCharacteristics();

            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                uuid = gattCharacteristic.getUuid().toString();
                // Matched by full UUID string: ffe4 becomes the read characteristic and gets
                // notifications enabled at once, and ffe9 becomes the write one. Other
                // characteristics are ignored, and a later match overwrites an earlier one.
                if ("0000ffe4-0000-1000-8000-00805f9b34fb".equals(uuid)) {
                    readCharacteristic = gattCharacteristic;
                    setServiceForCharacter(gattCharacteristic);
                } else if ("0000ffe9-0000-1000-8000-00805f9b34fb".equals(uuid)) {
                    sendCharacteristic = gattCharacteristic;
                }
            }
        }
        // Both characteristics are required. If either is missing, the session is not marked
        // ready, though notifications on a found read characteristic stay enabled.
        if (null == readCharacteristic || null == sendCharacteristic) {
            return;
        }
        isInitSuccess = true;
        showToast("连接成功");
        updateConnectStatus(true);

        sendHanlerTime();
    }

    private void showToast(String msg) {
        try {
            CommonUtils.showToast(context, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateLedStatus(byte value) {
        // Posts event code 14 carrying the status byte taken from byte 14 of an incoming frame.
        EventBusUtils.sendEvent(new BaseEvent(14, value));
    }

    /**
     * 初始化蓝牙
     */
    public void initBle(Context context) {
        this.context = context;
        // 初始化蓝牙适配器
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // 检查设备上是否支持蓝牙
        if (null == mBluetoothAdapter) {
            showToast("当前设备不支持蓝牙");
            return;
        }
        registerReceiver();
    }

    private void registerReceiver() {
        try {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
            intentFilter.addAction(BluetoothLeService.ACTION_GATT_UNCONNECTED);
            intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED_UTIL);
            intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
            intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            // From API 33 the exported flag can be passed, and RECEIVER_NOT_EXPORTED limits
            // delivery to this app's own broadcasts. On both paths senders must hold the
            // com.belririo.ble_sms permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(mGattUpdateReceiver, intentFilter, "com.belririo.ble_sms", null, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mGattUpdateReceiver, intentFilter, "com.belririo.ble_sms", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广播接收器
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // 连接成功
            if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
                LogUtil.e("====fuck conneted");
                mConnected = true;
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED_UTIL.equals(action)) {// 断开连接
                LogUtil.e("====fuck disconneted");
                // Clearing the characteristics and isInitSuccess makes writeMessage a no-op and
                // isInit false until services are discovered again.
                mConnected = false;
                isInitSuccess = false;
                sendCharacteristic = null;
                readCharacteristic = null;
                showToast(context.getResources().getString(R.string.disconnect));
                updateConnectStatus(false);
            } else if (BluetoothLeService.ACTION_GATT_UNCONNECTED.equals(action)) {
                showToast(context.getResources().getString(R.string.please_reboot_bt));
            } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                foundServices();
            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
                byte[] value = intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA);
                if (!checkReturnValue(value)) {
                    return;
                }
                if (16 == value.length) {
                    // The shift happens before the mask, so this tests bit 5 of byte 13, and
                    // frames with that bit set are ignored. Example: byte 13 = 0x20 gives 1 and
                    // the frame is dropped, while 0x1F gives 0 and byte 14 is forwarded. Sign
                    // extension of the byte does not touch bit 5.
                    if (1 == (value[13] >> 5 & 1)) {
                        return;
                    }
                    updateLedStatus(value[14]);
                } else if (19 == value.length) {
                    if (1 == (value[13] >> 5 & 1)) {
                        return;
                    }
                    updateLedStatus(value[14]);
                }
            }

        }
    };


    /**
     * 解除蓝牙绑定
     */
    public void disconnectBleBox() {
        try {
            // The device link is cut only when mConnected is set, but the service is unbound
            // whenever a reference is held.
            if (ismConnected()) {
                if (null != mBluetoothLeService) {
                    mBluetoothLeService.disconnect();
                    setmConnected(false);
                }
            }
            if (mBluetoothLeService != null) {
                LogUtil.d("解除" + mBluetoothLeService.toString());
                // The reference is cleared only after unbindService returns. If that call throws,
                // the field stays set and destroy tries again through the activity.
                context.unbindService(mServiceConnection);
                if (mBluetoothLeService != null) {
                    mBluetoothLeService = null;
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    //  智能盒子蓝牙连接
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();
            // A failed initialize is only logged; canConnectBle still runs.
            if (!mBluetoothLeService.initialize()) {
                LogUtil.e("Unable to initialize Bluetooth");
            }
            canConnectBle();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d("onServiceDisconnected");
            if (mBluetoothLeService != null) {
                mBluetoothLeService = null;
            }
        }
    };

    /**
     * 可以连接蓝牙
     */
    public void canConnectBle() {
        LogUtil.d("service 绑定成功");
        if (!TextUtils.isEmpty(mDeviceAddress)) {
            connectBle(mDeviceAddress);
        }
    }

    /**
     * 连接蓝牙设备
     *
     * @param address
     */
    private void connectBle(String address) {
        mBluetoothLeService.connect(address);
    }


    /**
     * 断开蓝牙并注销广播接收器
     */

    public void destroy(Activity activity) {
        // Each step has its own try block, so a failure in one still lets the later ones run.
        try {
            disconnectBleBox();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Dropping all callbacks stops a repeating key-code runnable that would otherwise keep
            // rescheduling itself.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Reached with a non-null service only when disconnectBleBox threw before clearing the
            // field.
            if (mBluetoothLeService != null) {
                LogUtil.d("解除" + mBluetoothLeService.toString());
                activity.unbindService(mServiceConnection);
                if (mBluetoothLeService != null) {
                    mBluetoothLeService = null;
                }
            }
        } catch (Exception e) {
            LogUtil.e("====fuck 注销广播");
        }

        try {
            if (null != context && null != mGattUpdateReceiver) {
                context.unregisterReceiver(mGattUpdateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public BluetoothLeService getmBluetoothLeService() {
        return mBluetoothLeService;
    }

    public void disconnectService() {
        try {
            if (null != mBluetoothLeService) {
                mBluetoothLeService.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isInit() {
        // This check has a side effect: when the session is not fully ready, it also disconnects
        // the service link before returning false.
        if (null == sendCharacteristic || null == readCharacteristic || !isInitSuccess) {
            disconnectService();
            return false;
        }
        return true;
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        ;
    };

    public void startSend(boolean isStart, int sendTime) {
        try {
            if (isStart) {
                // sendTime is the first delay in ms; the runnable then reschedules itself every 100
                // ms until stopTimer. A chain already running is replaced, not joined by another.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, sendTime);
            } else {
                // removeCallbacksAndMessages(null) clears everything on this handler, not only the
                // runnable.
                handler.removeCallbacks(runnable);
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Runnable runnable = new Runnable() {
        public void run() {
            sendContinueMessage();
            // Reposts itself after each send, so it runs until removed. Each pass reads keyCode
            // afresh, so setContinueKeyCode changes the code from the next tick.
            handler.postDelayed(this, 100);
        }
    };

    public void sendContinueMessage() {
        byte[] bytes = buildBluetoothPackage(keyCode);
        writeMessage(bytes);
    }

    public void sendSingleMessage(long keyCode) {
        byte[] bytes = buildBluetoothPackage(keyCode);
        writeMessage(bytes);
    }

    public void setContinueKeyCode(long keyCode) {
        this.keyCode = keyCode;
        // Starts sending at once with no delay and replaces any running chain.
        startSend(true, 0);
    }

    private void sendHanlerTime() {

    }

    private void updateConnectStatus(boolean isConnecting) {

    }

    public void buttonUp() {
        // Stops the repeat first, then sends key code 0 once, and only while connected.
        stopTimer();
        if (ismConnected()) {
            sendSingleMessage(0);
        }
    }

    public void stopTimer() {
        startSend(false, 0);
    }

    /**
     * 生成按键数据
     *
     * @param keyCode
     * @return
     */
    public byte[] buildBluetoothPackage(long keyCode) {
        // Frame layout: three fixed header bytes, then the low 32 bits of keyCode little-endian in
        // bytes 3 to 6 with higher bits dropped, then the checksum. Example: keyCode 0x0102 gives
        // byte 3 = 0x02, byte 4 = 0x01, and bytes 5 and 6 = 0.
        byte[] bytes = new byte[8];
        bytes[0] = (byte) 0xE5;
        bytes[1] = (byte) 0xFE;
        bytes[2] = (byte) 0x16;
        bytes[3] = (byte) keyCode;
        bytes[4] = (byte) (keyCode >>> 8);
        bytes[5] = (byte) (keyCode >>> 16);
        bytes[6] = (byte) (keyCode >>> 24);
        // The checksum covers bytes 0 to 6. For keyCode 0 the signed sum is -27 - 2 + 22 = -7, and
        // ~(-7) = 6, so the last byte is 0x06.
        bytes[7] = (byte) calcChecksum(bytes);
        return bytes;
    }


    /**
     * 构建设备名称协议,并返回
     *
     * @param deviceName
     * @return
     */
    public byte[] buildDeviceNamePackage(String deviceName) {
        // Two header bytes, name bytes from index 2 (at most 15, indexes 2..16), checksum at index
        // 17; unused bytes stay 0.
        byte[] nameBytes = new byte[18];
        // Uses the platform default charset. The 15-byte cut is by bytes, so a multi-byte
        // character can be split at the end.
        byte[] nameStrBytes = deviceName.getBytes();
        nameBytes[0] = (byte) 0xEF;
        nameBytes[1] = (byte) 0x02;
        for (int i = 2; i < Math.min(nameStrBytes.length, 15) + 2; i++) {
            nameBytes[i] = nameStrBytes[i - 2];
        }
        // calcChecksum skips the last element, so it covers indexes 0 to 16, and the zero padding
        // adds nothing.
        nameBytes[17] = (byte) calcChecksum(nameBytes);
        return nameBytes;
    }

    /**
     * 校验和
     *
     * @param dataArray
     * @return
     */
    public int calcChecksum(byte[] dataArray) {
        // Sums every element except the last as signed bytes, then inverts all bits. Callers keep
        // only the low 8 bits, which equal the inverse of the unsigned sum mod 256. Example: bytes
        // E5 FE 16 sum to -7, which inverts to 6.
        int result = 0;
        int i;
        for (i = 0; i < dataArray.length - 1; i++) {
            result += dataArray[i];
        }
        result = ~result;
        return result;
    }

    /**
     * 写入指令
     *
     * @param bytes
     */
    private void writeMessage(byte[] bytes) {
        if (sendCharacteristic == null || readCharacteristic == null) return;
        if (getBleService() == null) return;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Logs each byte as a signed int, so 0xE5 shows as -27.
            builder.append((int) bytes[i]);
            builder.append("|");
        }
        LogUtil.e(builder.toString());
        // The value is stored on the characteristic, then handed to the service to write;
        // exceptions from that call are swallowed.
        sendCharacteristic.setValue(bytes);
        setServiceCharacterForWrite(sendCharacteristic);
    }

    /**
     * 设置设备开始发送数据
     */
    public void setServiceForCharacter(BluetoothGattCharacteristic gattCharacteristic) {
        try {
            // Turns on local notifications through the service's GATT object. Any exception, such
            // as one from having no bound service, is printed and swallowed.
            mBluetoothLeService.getmBluetoothGatt().setCharacteristicNotification(gattCharacteristic, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 写入数据
     */
    public void setServiceCharacterForWrite(BluetoothGattCharacteristic gattCharacteristic) {
        try {
            mBluetoothLeService.wirteCharacteristic(gattCharacteristic);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public boolean ismConnected() {
        return mConnected;
    }

    public void setmConnected(boolean mConnected) {
        this.mConnected = mConnected;
    }

    public BluetoothLeService getBleService() {
        return mBluetoothLeService;
    }

}
