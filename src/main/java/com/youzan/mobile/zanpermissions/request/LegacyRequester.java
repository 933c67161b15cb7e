/*
 * Requester used below API 23: requesting permissions throws, and no rationale is ever reported.
 */
package com.youzan.mobile.zanpermissions.request;

import android.support.annotation.NonNull;

/* package */ class LegacyRequester extends PermissionRequester<Object> {

    public LegacyRequester(@NonNull Object target) {
        super(target);
    }

    @Override public void requestPermissions(int requestCode, @NonNull String... perms) {
        // Should never be called on older devices.
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    /**
     * Returning false makes the inherited isDenied report every permission as denied.
     */
    @Override public boolean shouldShowRationale(@NonNull String perm) {
        return false;
    }
}
