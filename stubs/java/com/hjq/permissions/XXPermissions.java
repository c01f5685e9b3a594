// Stand-in for the XXPermissions library (not served by any registry here): only what this app calls.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks Android for runtime permissions. A permission newer than the device's Android counts as
 * its older equivalent (see {@link #onDevice}); POST_NOTIFICATIONS before Android 13 means
 * "notifications are enabled", which cannot be asked for.
 */
public final class XXPermissions {

    private final FragmentActivity activity;
    private final Set<String> permissions = new LinkedHashSet<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** The context must be a FragmentActivity: the answer comes back through a fragment. */
    public static XXPermissions with(Context context) {
        return new XXPermissions((FragmentActivity) context);
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            this.permissions.add(permission);
        }
        return this;
    }

    /** Asks for what is not yet granted, then reports every requested permission to the callback. */
    public void request(OnPermissionCallback callback) {
        List<String> requested = new ArrayList<>(permissions);
        Set<String> ask = new LinkedHashSet<>();
        for (String permission : requested) {
            if (!isGranted(activity, permission) && !isNotificationsBeforeT(permission)) {
                ask.add(onDevice(permission));
            }
        }
        if (ask.isEmpty()) {
            report(activity, requested, callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.ask = ask.toArray(new String[0]);
        fragment.requested = requested;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    /** Whether every one of the permissions is granted. */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            boolean granted = isNotificationsBeforeT(permission)
                    ? NotificationManagerCompat.from(context).areNotificationsEnabled()
                    : ContextCompat.checkSelfPermission(context, onDevice(permission)) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    /** Opens the app's page in the system settings, where the permissions can be switched on. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    private static boolean isNotificationsBeforeT(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && Manifest.permission.POST_NOTIFICATIONS.equals(permission);
    }

    /** The permission that stands for this one on the device's Android version. */
    private static String onDevice(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            switch (permission) {
                case Manifest.permission.BLUETOOTH_SCAN:
                    return Manifest.permission.ACCESS_FINE_LOCATION;
                case Manifest.permission.BLUETOOTH_CONNECT:
                    return Manifest.permission.BLUETOOTH;
                case Manifest.permission.BLUETOOTH_ADVERTISE:
                    return Manifest.permission.BLUETOOTH_ADMIN;
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && Manifest.permission.READ_MEDIA_AUDIO.equals(permission)) {
            return Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        return permission;
    }

    /**
     * onGranted with the granted ones (if any), then onDenied with the denied ones (if any);
     * doNotAskAgain when Android would no longer ask for one of the denied.
     */
    private static void report(Activity activity, List<String> requested, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean doNotAskAgain = false;
        for (String permission : requested) {
            if (isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                doNotAskAgain |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, onDevice(permission));
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, doNotAskAgain);
        }
    }

    /** Headless fragment that shows Android's permission dialog and takes the answer. */
    public static final class RequestFragment extends Fragment {
        String[] ask;
        List<String> requested;
        OnPermissionCallback callback;

        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    remove();
                    if (callback != null) {
                        report(requireActivity(), requested, callback);
                    }
                });

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system (the activity was rebuilt): the callback is gone.
                remove();
                return;
            }
            launcher.launch(ask);
        }

        private void remove() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
