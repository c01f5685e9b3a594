/*
 * Checks the OS brand through reflection, so the code also runs where that class is absent.
 */
package com.belririo.online_retailers_smartbed_ble.util;

public class OSUtils {

    /**
     * 鸿蒙系统的 com.huawei.system.BuildEx.getOsBrand() 返回 "harmony"；其他系统没有这个类。
     */
    public static boolean isNotHarmonyOS() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            return !"harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Exception e) {
            // Any failure, such as a missing class or method, counts as not that system.
            return true;
        }
    }
}
