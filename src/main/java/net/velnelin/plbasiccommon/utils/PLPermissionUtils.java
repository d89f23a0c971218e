/*
 * Runs a runtime-permission request from code that may have no Activity at hand. request checks
 * every permission against the application context and, when any is missing, parks itself in a
 * static slot and starts PermissionActivity from the application context. That activity asks the
 * system, re-checks every permission once answered and reports to the stored callback. The static
 * slot is the only link between the two, so it holds one request at a time.
 */
package net.velnelin.plbasiccommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * PLPermissionUtils.permission(...).callback(...).request(). onGranted at once when all are granted;
 * otherwise PermissionActivity asks the user for the missing ones through the system's request and,
 * once answered, onGranted when all are granted, else onDenied with the refused ones and, among them,
 * those refused for good (no rationale left to show).
 */
public final class PLPermissionUtils {

    /** The request PermissionActivity answers. */
    private static PLPermissionUtils sPending;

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
        // Without a callback nothing happens, not even the permission check.
        if (callback == null) return;
        if (denied().isEmpty()) {
            // Reports every requested permission as granted, in the order passed.
            callback.onGranted(Arrays.asList(permissions));
        } else {
            // A request made while another is still waiting replaces it here; only the newest
            // one's callback is answered.
            sPending = this;
            Context context = PLUtils.getApp();
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an Activity.
            context.startActivity(new Intent(context, PermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private List<String> denied() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(PLUtils.getApp(), permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    /** Transparent; shows the system's request for the pending one and finishes once answered. */
    public static class PermissionActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // With no waiting request there is nothing to ask, so the activity closes at once.
            if (sPending == null) {
                finish();
            } else if (savedInstanceState == null) {
                // Only the permissions still missing are asked for; request code 1 is not checked
                // when the result arrives.
                ActivityCompat.requestPermissions(this, sPending.denied().toArray(new String[0]), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PLPermissionUtils pending = sPending;
            // The slot is cleared and the activity finished before any callback, so a callback may
            // start a new request without it being wiped.
            sPending = null;
            finish();
            if (pending == null) return;
            // The outcome is re-read with checkSelfPermission instead of from grantResults, so an
            // interrupted request with empty results counts as denied.
            List<String> denied = pending.denied();
            if (denied.isEmpty()) {
                pending.callback.onGranted(Arrays.asList(pending.permissions));
                return;
            }
            List<String> deniedForever = new ArrayList<>();
            for (String permission : denied) {
                // After a denial, no rationale to show means the user chose not to be asked again
                // or policy forbids it. Example: CAMERA granted and LOCATION refused with that
                // choice gives onDenied([LOCATION], [LOCATION]).
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) deniedForever.add(permission);
            }
            pending.callback.onDenied(deniedForever, denied);
        }
    }
}
