/*
 * Forwards permission requests and rationale checks for an Activity to ActivityCompat;
 * PermissionRequester.of returns this requester on API 23 and above.
 */
package com.youzan.mobile.zanpermissions.request;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

class ActivityRequester extends BaseRequester<Activity> {

    public ActivityRequester(Activity target) {
        super(target);
    }

    @Override public void requestPermissions(int requestCode, @NonNull String... permissions) {
        // Results come back through the Activity's onRequestPermissionsResult with the same
        // requestCode.
        ActivityCompat.requestPermissions(getTarget(), permissions, requestCode);
    }

    @Override public boolean shouldShowRationale(@NonNull String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getTarget(), perm);
    }
}
