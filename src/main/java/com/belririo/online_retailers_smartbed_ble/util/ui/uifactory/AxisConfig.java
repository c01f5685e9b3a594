/*
 * Holds one app-wide Context in a static field for shared use.
 */
package com.belririo.online_retailers_smartbed_ble.util.ui.uifactory;

import android.content.Context;

public class AxisConfig {
    //上下文
    public static Context mContext;
}
