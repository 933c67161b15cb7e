/*
 * Requester for support-library Fragments, returned by PermissionRequester.of on API 23 and above.
 * It hands both requests and rationale checks to the fragment itself.
 */
package com.youzan.mobile.zanpermissions.request;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

class SupportFragmentRequester extends SupportBaseRequester<Fragment> {

    public SupportFragmentRequester(@NonNull Fragment target) {
        super(target);
    }

    @Override public void requestPermissions(int requestCode, @NonNull String... permissions) {
        // Results come back through the fragment's onRequestPermissionsResult.
        getTarget().requestPermissions(permissions, requestCode);
    }

    @Override public boolean shouldShowRationale(@NonNull String perm) {
        return getTarget().shouldShowRequestPermissionRationale(perm);
    }
}
