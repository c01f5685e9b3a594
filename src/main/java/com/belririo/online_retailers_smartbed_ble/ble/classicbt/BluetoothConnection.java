/*
 * Manages one classic Bluetooth RFCOMM socket to the device whose MAC address was last given to
 * setPeer, and reports progress as events on the event bus. reConnect closes any current socket,
 * pairs if needed, opens a socket and connects, then returns the socket or null; getClose tears
 * the socket down. setPeer must be called before reConnect, or reConnect only posts a no-device
 * event and returns null. The synchronized methods share this object's monitor with the blocks in
 * BluetoothIO that lock on it, so a reconnect never overlaps a read or write there.
 */
package com.belririo.online_retailers_smartbed_ble.ble.classicbt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.util.LogUtil;
import com.belririo.online_retailers_smartbed_ble.util.event.EventBusUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothConnection {

    private static final String TAG = "BluetoothConnection";
    private Activity uiActivity;
    /**
     * Fixed service UUID used for both the insecure and the secure socket below.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothAdapter myBluetoothAdapter = null;
    private BluetoothSocket btSocket = null;
    /**
     * MAC address of the target device; null or empty means there is no peer, which makes
     * reConnect return null.
     */
    private String lastMacAddress = null;

    public BluetoothConnection(Activity activity) {
        this.uiActivity = activity;
        this.myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public synchronized BluetoothSocket getSocket() {
        return this.btSocket;
    }

    /**
     * BluetoothSocket.connect blocks, so this call can block for the whole connect attempt and
     * belongs off the UI thread.
     */
    public synchronized BluetoothSocket reConnect() {
        if (myBluetoothAdapter == null) {
            EventBusUtils.sendEvent(new BaseEvent(2, R.string.error_bluetooth_not_supported));
            return null;
        }
        if (!myBluetoothAdapter.isEnabled()) {
            EventBusUtils.sendEvent(new BaseEvent(2, R.string.please_activate_bt));
            return null;
        }
        if (lastMacAddress == null || lastMacAddress.length() == 0) {
            EventBusUtils.sendEvent(new BaseEvent(2, R.string.noDevice));
        } else {
            EventBusUtils.sendEvent(new BaseEvent(2, R.string.connecting));
        }
        // Any open socket is closed first, which posts the disconnect events, so each attempt
        // starts from a fresh socket.
        getClose();
        // Discovery is cancelled because a running scan slows down or disturbs a connection
        // attempt.
        myBluetoothAdapter.cancelDiscovery();
        if (lastMacAddress != null && lastMacAddress.length() != 0) {
            BluetoothDevice device = myBluetoothAdapter.getRemoteDevice(lastMacAddress);
            // An unpaired device gets a pairing request through the createBond method looked up by
            // reflection; any failure there is ignored, and the bond state check below decides
            // what happens next.
            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                try {
                    Method createBondMethod = device.getClass().getDeclaredMethod("createBond");
                    createBondMethod.setAccessible(true);
                    createBondMethod.invoke(device);
                } catch (Exception e) {
                }
            }
            // While pairing is still in progress, no connection is tried: after a short pause null
            // is returned and the caller retries later, as BluetoothIO.write does on its next
            // call.
            if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                return btSocket = null;
            }
            // Devices that report the networking service class get an insecure socket first; other
            // devices, or a failed insecure attempt, fall through to the secure socket below.
            if (device.getBluetoothClass().hasService(BluetoothClass.Service.NETWORKING)) {
                try {
                    btSocket = device.createInsecureRfcommSocketToServiceRecord(MY_UUID);
                } catch (Exception e) {
                    LogUtil.e("getConnect(): Socket creation failed 2");
                    EventBusUtils.sendEvent(new BaseEvent(2, R.string.noDevice));
                    btSocket = null;
                }
            } else {
                btSocket = null;
            }
            if (btSocket == null) {
                try {
                    btSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
                } catch (IOException e) {
                    LogUtil.e("getConnect(): Socket creation failed 1");
                    EventBusUtils.sendEvent(new BaseEvent(2, R.string.noDevice));
                    btSocket = null;
                }
            }
            if (btSocket != null) {
                try {
                    // If connect fails, the socket is closed and dropped, so both getSocket and
                    // the return value are null.
                    btSocket.connect();
                    LogUtil.e("GET CONNECT: Bluetooth connection established");
                    EventBusUtils.sendEvent(new BaseEvent(2, R.string.connected));
                    EventBusUtils.sendEvent(new BaseEvent(3, 0));
                } catch (IOException e) {
                    LogUtil.d("GET CONNECT: connect() failed");
                    EventBusUtils.sendEvent(new BaseEvent(2, R.string.noDevice));
                    try {
                        btSocket.close();
                    } catch (IOException e2) {
                        LogUtil.e("GET CONNECT: Unable to close socket during connection failure");
                    }
                    btSocket = null;
                }
            }
        } else {
            btSocket = null;
        }
        return this.btSocket;
    }

    public void setPeer(String mac) {
        lastMacAddress = mac;
    }

    /**
     * With no socket open, this only clears the field; the disconnect events are posted only when
     * a close succeeded.
     */
    public synchronized void getClose() {
        if (btSocket != null) {
            try {
                btSocket.close();
                LogUtil.e("GET CLOSE: Bluetooth conncetion closed");
                EventBusUtils.sendEvent(new BaseEvent(2, R.string.disconnect));
                EventBusUtils.sendEvent(new BaseEvent(3, 1));
            } catch (IOException e) {
                LogUtil.d("GET CLOSE: Unable to close socket");
            }
        }
        btSocket = null;
    }
}
