package net.velnelin.plbasiccommon.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * PLPermissionUtils.permission(...).callback(...).request(). Checks the permissions only: onGranted
 * when all are granted, otherwise onDenied with the missing ones (none counted as denied forever).
 */
public final class PLPermissionUtils {

    private final String[] permissions;
    private FullCallback callback;

    private PLPermissionUtils(String... permissions) {
        this.permissions = permissions;
    }

    public static PLPermissionUtils permission(String... permissions) {
        return new PLPermissionUtils(permissions);
    }

    public PLPermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        Context context = PLUtils.getApp();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (callback == null) return;
        if (denied.isEmpty()) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(Collections.<String>emptyList(), denied);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }
}
