package com.belririo.online_retailers_smartbed_ble.ble.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.belririo.online_retailers_smartbed_ble.util.LogUtil;

import java.util.List;
import java.util.UUID;

/**
 * Bound service that owns the GATT link to the bed. Connection state, discovered services and
 * incoming frames are reported as broadcasts that only holders of com.belririo.ble_sms receive.
 */
public class BluetoothLeService extends Service {
    private static final String PREFIX = "com.belririo.online_retailers_smartbed_ble.service.";
    public static final String ACTION_GATT_CONNECTED = PREFIX + "ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_UNCONNECTED = PREFIX + "ACTION_GATT_UNCONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = PREFIX + "ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_DISCONNECTED_UTIL = PREFIX + "ACTION_GATT_DISCONNECTED_UTIL";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = PREFIX + "ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = PREFIX + "ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = PREFIX + "EXTRA_DATA";
    private static final String BROADCAST_PERMISSION = "com.belririo.ble_sms";
    // 通知开关描述符 (Client Characteristic Configuration)
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder mBinder = new LocalBinder();
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private boolean mConnected = false;

    /**
     * True from connect() until the services are ready, the attempt fails or the link drops;
     * key presses and snore commands are ignored meanwhile.
     */
    public volatile boolean isDiscoverying = false;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtil.d("onConnectionStateChange status=" + status + " newState=" + newState);
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                mConnected = true;
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // 连接成功后查找服务
                if (!gatt.discoverServices()) {
                    LogUtil.e("discoverServices failed");
                    isDiscoverying = false;
                }
            } else if (status != BluetoothGatt.GATT_SUCCESS && !mConnected) {
                // 未能连上（如 133），释放这次连接
                isDiscoverying = false;
                broadcastUpdate(ACTION_GATT_UNCONNECTED);
                close();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnected = false;
                isDiscoverying = false;
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
                broadcastUpdate(ACTION_GATT_DISCONNECTED_UTIL);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LogUtil.d("onServicesDiscovered status=" + status);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                isDiscoverying = false;
                return;
            }
            // The notify switch is written first and the screen told once it is done, so the
            // app's first write (time sync) does not meet a busy link.
            if (!enableNotification(gatt)) {
                isDiscoverying = false;
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            LogUtil.d("onDescriptorWrite status=" + status);
            isDiscoverying = false;
            broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
        }

        // Called up to Android 12
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
        }

        // Called from Android 13 on, with the value as it was notified
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            broadcastUpdate(ACTION_DATA_AVAILABLE, value);
        }
    };

    /**
     * Writes ENABLE_NOTIFICATION_VALUE to the 0x2902 descriptor of the first notifying
     * characteristic (ffe4 on the bed). The app itself turns the notification on locally with
     * setCharacteristicNotification.
     *
     * @return true if a descriptor write was started (onDescriptorWrite follows)
     */
    private boolean enableNotification(BluetoothGatt gatt) {
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC_DESCRIPTOR);
                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                        && descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    return gatt.writeDescriptor(descriptor);
                }
            }
        }
        return false;
    }

    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        sendBroadcast(intent, BROADCAST_PERMISSION);
    }

    private void broadcastUpdate(final String action, byte[] data) {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_DATA, data);
        sendBroadcast(intent, BROADCAST_PERMISSION);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // 解绑时释放 GATT，避免连接泄漏
        close();
        return super.onUnbind(intent);
    }

    /**
     * 初始化蓝牙适配器
     *
     * @return false if the device has no Bluetooth
     */
    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                LogUtil.e("Unable to initialize BluetoothManager.");
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            LogUtil.e("Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * 连接蓝牙设备; an older link is closed first. The result comes as a broadcast.
     *
     * @param address MAC address of the bed
     * @return true if the connection attempt was started
     */
    public boolean connect(final String address) {
        if (mBluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            LogUtil.e("BluetoothAdapter not initialized or unspecified address: " + address);
            return false;
        }
        close();
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        isDiscoverying = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mBluetoothGatt = device.connectGatt(this, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        }
        LogUtil.d("Trying to create a new connection: " + address);
        if (mBluetoothGatt == null) {
            isDiscoverying = false;
            return false;
        }
        return true;
    }

    /**
     * 断开连接; ACTION_GATT_DISCONNECTED follows if the link was up.
     */
    public void disconnect() {
        isDiscoverying = false;
        if (mBluetoothGatt == null) {
            LogUtil.e("disconnect: no BluetoothGatt");
            return;
        }
        mBluetoothGatt.disconnect();
    }

    private void close() {
        mConnected = false;
        isDiscoverying = false;
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) return null;
        return mBluetoothGatt.getServices();
    }

    public BluetoothGatt getmBluetoothGatt() {
        return mBluetoothGatt;
    }

    /**
     * 写入数据; the value is set on the characteristic by the caller.
     */
    public boolean wirteCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt == null) {
            LogUtil.e("wirteCharacteristic: no BluetoothGatt");
            return false;
        }
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }
}
