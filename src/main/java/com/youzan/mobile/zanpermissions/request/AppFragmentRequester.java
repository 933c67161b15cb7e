/*
 * Requester for a framework android.app.Fragment that calls the fragment's own permission methods;
 * PermissionRequester.of returns it only on API 23 and above.
 */
package com.youzan.mobile.zanpermissions.request;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.support.annotation.NonNull;

class AppFragmentRequester extends BaseRequester<Fragment> {

    public AppFragmentRequester(@NonNull Fragment target) {
        super(target);
    }

    /**
     * NewApi is suppressed because these Fragment methods exist only from API 23, and the factory
     * checks that level before building this class.
     */
    @SuppressLint("NewApi")
    @Override public void requestPermissions(int requestCode, @NonNull String... permissions) {
        getTarget().requestPermissions(permissions, requestCode);
    }

    @SuppressLint("NewApi")
    @Override public boolean shouldShowRationale(@NonNull String perm) {
        return getTarget().shouldShowRequestPermissionRationale(perm);
    }
}
