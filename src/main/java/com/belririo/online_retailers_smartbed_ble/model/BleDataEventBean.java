/*
 * Carries one Bluetooth device's MAC, name, signal strength and UUID. The no-argument constructor
 * leaves the text fields empty and uuid null, and bed is set only by direct assignment.
 */
package com.belririo.online_retailers_smartbed_ble.model;

import java.util.UUID;

public class BleDataEventBean {
    public BleDataEventBean(){
    }
    public BleDataEventBean(String mac, String name, int rssi, UUID uuid) {
        this.mac = mac;
        this.name = name;
        this.rssi = rssi;
        this.uuid = uuid;
    }

    /**
     * Bluetooth MAC address
     */
    public String mac = "";
    public String name = "";
    public int rssi;
    public java.util.UUID uuid;
    public String bed = "";
}
