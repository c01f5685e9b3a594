// Stand-in for the XXPermissions library (not served by any registry here): only what this app calls.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {

    public static final String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;

    public static final class Group {
        public static final String[] BLUETOOTH = {Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE};
        public static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR};
    }
}
