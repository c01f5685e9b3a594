/*
 * Maps an agreement index to the address of its web page.
 */
package com.belririo.online_retailers_smartbed_ble.util;

/**
 * 协议地址（厂商服务器的占位主机，与 Client 相同）。
 */
public class LimitedUtils {

    private static final String PRIVACY_POLICY = "https://api.vendor.example/h5/privacy_policy.html";
    private static final String USER_AGREEMENT = "https://api.vendor.example/h5/user_agreement.html";

    /**
     * @param index 0 隐私政策，1 用户协议
     */
    public static String getUrl(int index) {
        // Only 0 selects the privacy policy; 1 and any other value, such as -1 or 2, give the user
        // agreement.
        return index == 0 ? PRIVACY_POLICY : USER_AGREEMENT;
    }
}
