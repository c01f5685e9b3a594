/*
 * Holds nine visitor fields that can only be set, as no getters exist; the values are read only
 * through serialization, and any field never set stays null.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.chat;

/**
 * 在线客服访客附加信息，由 Gson 序列化后作为 visitorExtraInfo 拼到客服地址上。
 */
public class ChatVisitorExtraInfo {

    /**
     * Field names serve as the JSON keys, so renaming a field changes the text sent along with the
     * chat address.
     */
    private String channel;
    private String subChannel;
    private String platform;
    private String version;
    private String model;
    private String systemVersion;
    private String phone;
    private String deviceId;
    private String bedName;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBedName(String bedName) {
        this.bedName = bedName;
    }
}
