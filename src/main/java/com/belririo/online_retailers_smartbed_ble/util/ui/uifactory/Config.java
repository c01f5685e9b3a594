/*
 * Holds the global UI design size, 1080 by 1920, as mutable static fields.
 */
package com.belririo.online_retailers_smartbed_ble.util.ui.uifactory;

public class Config {
    /**
     * 全局ui宽度 1080
     */
    public static int width = 1080;

    /**
     * 全局ui高度 1920
     */
    public static int height = 1920;
}
