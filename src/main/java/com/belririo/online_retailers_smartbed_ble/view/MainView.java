/*
 * Declares what the main screen offers its controller: toasts, Bluetooth LE connection and service
 * steps, and storing the read and write GATT characteristics. It also covers device and update
 * display, plus reset and token-error handling. Unlike the login screen it does not extend
 * BaseView.
 */
package com.belririo.online_retailers_smartbed_ble.view;

import android.bluetooth.BluetoothGattCharacteristic;

import com.belririo.online_retailers_smartbed_ble.ble.service.BluetoothLeService;

public interface MainView{

    void showToast(String message);
    void showToast(int res);

    void registerReceiver();
    void startSend(boolean isReSend,int sendTime);
    void connectBle(String address);
    void goBleSearchActivity();
    void askBle();
    void startBleService(String address);
    void disconnectService();
    void sendHanlerTime();
    void foundServices();
    void setServiceForCharacter(BluetoothGattCharacteristic characteristic);
    void setServiceCharacterForWrite(BluetoothGattCharacteristic characteristic);
    void disconnectBleBox();
    BluetoothLeService getBleService();
    void showTokenError();
    void resetSuccessForLogout();
    void resetSuccessForDelete();
    void showDevice(String deviceName,boolean connected);
    void showUpdate(String newVersion,String features,String url);
}
