/*
 * Bottom-anchored dialog that lists groups of runtime permissions, plus an optional overlay (draw
 * over other apps) entry, and requests the ones the user selects. initPermission recomputes each
 * PermissionInfo's granted flag on resume, after a permission result, after an activity result,
 * and inside isAllPermissionGrant. The dialog dismisses itself as soon as every entry is granted.
 * A denial the system will no longer prompt for marks the entry as prohibited and sends the user
 * to the app's settings page. On dismiss, the listener is told whether everything ended up
 * granted.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.chat.window;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.v1.chat.PermissionManagerAdapter;
import com.belririo.online_retailers_smartbed_ble.model.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

public class PermissionManagerDialog extends BaseDialogFragment {

    /**
     * Called from onDismiss with the overall grant state, whether the dialog was closed by cancel
     * or by a full grant.
     */
    public interface OnPermissionGrantListener {
        void onListener(boolean isGrant);
    }

    /**
     * Entries shown and checked by this dialog; their hasPermission and prohibit flags are changed
     * in place.
     */
    private ArrayList<PermissionInfo> permissions;

    private PermissionManagerAdapter adapter = new PermissionManagerAdapter(R.layout.dlg_permission_manager_item);

    private String title;
    private String tip;

    private RecyclerView recyclerView;
    private TextView tvTip;
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvSure;

    private OnPermissionGrantListener listener;

    public PermissionManagerDialog(String title, String tip, ArrayList<PermissionInfo> permissions, OnPermissionGrantListener listener) {
        this.permissions = permissions;
        this.title = title;
        this.tip = tip;
        this.listener = listener;
    }

    /**
     * The second code marks a request whose selection also included the overlay entry, so the
     * overlay step follows the runtime result.
     */
    private static final int PERMISSION_CODE = 1020;
    private static final int PERMISSION_WITH_ALTER_CODE = 1021;


    /**
     * Opens app settings only when overlay drawing is not yet allowed; below M it counts as
     * allowed, so nothing happens.
     */
    private void requestAlterWindow() {
        if (!isFloatWindowEnabled()) {
            gotoAppSettings();
        }
    }

    /**
     * Checks again when returning from settings or another screen, because grants may have changed
     * outside this dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        initPermission();
        adapter.notifyDataSetChanged();
        if (isAllPermissionGrant()) {
            dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Becomes true when any denied permission can no longer be requested.
        boolean hasProhibit = false;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Finds the first entry whose group contains the denied permission; after a match
                // both loops break, so a permission listed in several entries only updates the
                // first.
                for (PermissionInfo permissionInfo : this.permissions) {
                    boolean matched=false;
                    for (String groupPermission : permissionInfo.getPermission()) {
                        if(groupPermission.equals(permission)){
                            // After a denial, a false rationale means the system will not prompt
                            // again, so the entry is marked prohibited; a true rationale (denied
                            // once) clears the mark.
                            permissionInfo.setProhibit(!shouldShowRequestPermissionRationale(permission));
                            // The bitwise OR keeps hasProhibit true once any entry is prohibited.
                            hasProhibit=hasProhibit|permissionInfo.isProhibit();
                            matched=true;
                            break;
                        }
                    }
                    if(matched){
                        break;
                    }
                }
            }
        }
        // For a plain request, the user goes to settings only if something is blocked.
        if (requestCode == PERMISSION_CODE) {
            if (hasProhibit) {
                gotoAppSettings();
            }
        }

        // For an overlay-flagged request, a blocked runtime permission takes priority and goes to
        // settings; otherwise the overlay step runs next, and it opens settings only if overlay
        // drawing is not allowed.
        if (hasProhibit && requestCode == PERMISSION_WITH_ALTER_CODE) {
            gotoAppSettings();
        } else if (requestCode == PERMISSION_WITH_ALTER_CODE) {
            requestAlterWindow();
        }

        // Refreshes after the result so the list shows the current grants and the dialog closes
        // once all are granted.
        initPermission();
        adapter.notifyDataSetChanged();
        if (isAllPermissionGrant()) {
            dismiss();
        }
    }

    /**
     * Fires when an activity started from this fragment returns; it checks the grants the same
     * way.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initPermission();
        adapter.notifyDataSetChanged();
        if (isAllPermissionGrant()) {
            dismiss();
        }
    }

    /**
     * Converts dp to px with rounding: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, which casts
     * to 28; at density 1.5, it gives 15.5, which truncates to 15.
     */
    private int dip2px(Context context, float dpValue) {
        float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        // Adds a 10 dp gap above each row.
        recyclerView.addItemDecoration(new LinearLayoutVerticalDecoration(dip2px(getContext(), 10)));
        recyclerView.setAdapter(adapter);
        adapter.setData(permissions);

        tvTip = view.findViewById(R.id.tvTip);
        tvTip.setText(tip);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvCancel = view.findViewById(R.id.tvCancel);
        // Closing still reaches onDismiss, so the listener receives the current grant state rather
        // than a plain cancel.
        tvCancel.setOnClickListener(v -> {
            dismiss();
        });
        tvSure = view.findViewById(R.id.tvSure);

        tvSure.setOnClickListener(v -> {
            // Collects every permission of the selected entries that are not yet granted. The
            // overlay entry is skipped because it is not a runtime permission and is handled
            // through settings.
            List<String> toRequest = new ArrayList<>();
            boolean needAlterWindow = false;
            for (PermissionInfo item : adapter.getSelectedItems()) {
                if (item.isAlterWindow()) {
                    needAlterWindow = true;
                    continue;
                }
                if (!item.isHasPermission()) {
                    for (String s : item.getPermission()) {
                        toRequest.add(s);
                    }
                }
            }
            // Runtime permissions are requested first, and a selected overlay step follows in
            // onRequestPermissionsResult by way of the request code. With no runtime permissions
            // to request, the click goes straight to the overlay step; with neither, it does
            // nothing.
            if (toRequest.size() > 0) {
                // Copies the list into an array because requestPermissions takes a String array.
                String[] requestArray = new String[toRequest.size()];
                for (int i = 0; i < toRequest.size(); i++) {
                    requestArray[i] = toRequest.get(i);
                }
                requestPermissions(requestArray, needAlterWindow ? PERMISSION_WITH_ALTER_CODE : PERMISSION_CODE);
            } else if (needAlterWindow) {
                requestAlterWindow();
            }
        });
    }

    @Override
    public void onShow(@NonNull DialogInterface dialog) {

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != listener) {
            listener.onListener(isAllPermissionGrant());
        }
    }

    /**
     * True when every entry is granted; a null or empty list also counts as granted. Flags are
     * refreshed first, so the result reflects the current system state.
     */
    private boolean isAllPermissionGrant() {
        initPermission();
        if (null != permissions && permissions.size() > 0) {
            for (PermissionInfo permission : permissions) {
                if (!permission.isHasPermission()) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    private void initPermission() {
        // Below M the flags are left unchanged, since runtime permissions are granted at install
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (null != permissions) {
                for (PermissionInfo permission : permissions) {
                    if (permission.isAlterWindow()) {
                        permission.setHasPermission(isFloatWindowEnabled());
                    } else {
                        // A group counts as granted only if every permission in it is granted, so
                        // an empty group counts as granted.
                        boolean allGranted = true;
                        for (String s : permission.getPermission()) {
                            if (!(ContextCompat.checkSelfPermission(requireContext(), s) == PackageManager.PERMISSION_GRANTED)) {
                                allGranted = false;
                                break;
                            }
                        }
                        permission.setHasPermission(allGranted);
                    }
                }
            }
        }
    }

    private boolean isFloatWindowEnabled() {
        // Android M is the level where Settings.canDrawOverlays is available. Below it the
        // overlay is treated as allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(requireContext());
        } else {
            return true;
        }

    }


    /**
     * Opens this app's details page in system settings, where the user can change permissions; any
     * exception while starting it is caught and dropped.
     */
    public void gotoAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
            intent.setData(uri);
            getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }


    @Override
    protected DialogLocation location() {
        return DialogLocation.bottom;
    }

    /**
     * Taps outside the dialog do not dismiss it.
     */
    @Override
    public boolean canceledOnTouchOutside() {
        return false;
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_permission_manager;
    }
}
