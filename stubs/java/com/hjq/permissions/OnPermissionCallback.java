// Stand-in for the XXPermissions library (not served by any registry here): only what this app calls.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * @param permissions the requested permissions that are granted
     * @param allGranted  whether every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean allGranted);

    /**
     * @param permissions   the requested permissions that are denied
     * @param doNotAskAgain whether one of them is denied for good (Android shows no dialog any more)
     */
    void onDenied(List<String> permissions, boolean doNotAskAgain);
}
