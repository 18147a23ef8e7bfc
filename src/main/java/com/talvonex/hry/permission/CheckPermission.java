/*
 * Requests location access and reports the outcome through two callbacks: permissionSuccess when
 * fine or coarse location is granted, and negativeButton otherwise. If either permission is
 * already granted, no dialog appears. If not, a one-shot launcher is registered in the activity's
 * result registry, launched for both permissions, and unregistered when its result arrives.
 */
package com.talvonex.hry.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.talvonex.hry.utils.T;

import java.util.Map;

/**
 * 定位权限申请：已有权限或用户允许后调用 permissionSuccess()，用户拒绝时调用 negativeButton()
 */
public abstract class CheckPermission {
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Incremented on every request so each registration gets its own key, such as
     * check_permission_0 and then check_permission_1. It is static, so keys stay distinct across
     * instances.
     */
    private static int sKey;

    private final Activity mActivity;

    public CheckPermission(Activity activity) {
        mActivity = activity;
    }

    /**
     * 有定位权限了（精确或大致位置）
     */
    public abstract void permissionSuccess();

    /**
     * 用户没有给权限
     */
    public void negativeButton() {
        T.showMessage(mActivity, "没有定位权限，无法获取您的位置");
    }

    /**
     * 申请定位权限
     *
     * @param requestCode 请求码（结果直接回到这里，不需要界面转交 onRequestPermissionsResult）
     */
    public void permission(int requestCode) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (hasAny()) {
            permissionSuccess();
            return;
        }
        // A one-element array lets the callback reach the launcher that register returns, so it
        // can unregister after the single result.
        final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        // The activity must be a ComponentActivity, or this cast throws.
        holder[0] = ((ComponentActivity) mActivity).getActivityResultRegistry().register(
                "check_permission_" + (sKey++),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        holder[0].unregister();
                        // The result map is not read. The granted state is checked again, so
                        // granting coarse location alone still counts as success.
                        if (hasAny()) {
                            permissionSuccess();
                        } else {
                            negativeButton();
                        }
                    }
                });
        holder[0].launch(LOCATION);
    }

    private boolean hasAny() {
        for (String permission : LOCATION) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
