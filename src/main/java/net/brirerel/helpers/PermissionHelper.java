package net.brirerel.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: asks for the dangerous permissions the app uses and checks single ones.
 */
public class PermissionHelper {

    public static final int REQUEST_CODE = 1;

    // The dangerous permissions of the manifest: camera source, BLE scanning, built-in sensor and
    // the connector's data files.
    static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BODY_SENSORS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static boolean check(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean check(String permission) {
        return check(activity, permission);
    }

    /**
     * Requests, in one system dialog, those of the app's dangerous permissions that are not granted
     * yet. Nothing is asked when all are granted.
     */
    public void requestAll() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (!check(permission)) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
