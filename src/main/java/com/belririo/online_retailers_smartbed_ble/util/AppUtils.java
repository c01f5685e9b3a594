/*
 * Reads this app's version name from the package manager, using the application context from
 * App.getContext().
 */
package com.belririo.online_retailers_smartbed_ble.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.belririo.online_retailers_smartbed_ble.App;

public class AppUtils {

    /**
     * 本 App 的版本名
     */
    public static String getVerName() {
        Context context = App.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string rather than null when the package lookup fails.
            return "";
        }
    }
}
