/*
 * Receives the granted and denied permission lists for a request code, alongside the raw
 * permission result callback.
 */
package com.youzan.mobile.zanpermissions;

import android.support.v4.app.ActivityCompat;

import java.util.List;

public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
