/*
 * Shows the XXPermissions request flow on a bare AppCompatActivity. test1 asks for audio recording
 * and the whole calendar group in one request, reports full or partial grant through toast, and on
 * permanent denial opens the app's system permission page for the denied permissions.
 */
package com.belririo.online_retailers_smartbed_ble.activity;

import android.Manifest;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class TEST extends AppCompatActivity {



    private void test1(){
        // 申请多个权限
        XXPermissions.with(this)
                .permission(Manifest.permission.RECORD_AUDIO)
                .permission(Permission.Group.CALENDAR)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissionList, boolean allGranted) {
                        if (allGranted) {
                            toast("获取录音和日历权限成功");
                        } else {
                            toast("获取部分权限成功，但部分权限未正常授予");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionList, boolean doNotAskAgain) {
                        // A plain denial does nothing. Only doNotAskAgain sends the user to
                        // settings, because the system dialog will no longer appear for those
                        // permissions.
                        if (doNotAskAgain) {
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(TEST.this, permissionList);
                        }
                    }
                });
    }

    public void toast(String text){
    }
}
