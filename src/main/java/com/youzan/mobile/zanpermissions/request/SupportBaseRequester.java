/*
 * Pass-through subclass of PermissionRequester that the support-library Fragment requester
 * extends; it only forwards the target.
 */
package com.youzan.mobile.zanpermissions.request;

import android.support.annotation.NonNull;

/**
 * Permission base requester
 */
public abstract class SupportBaseRequester<T> extends PermissionRequester<T> {

    public SupportBaseRequester(@NonNull T target) {
        super(target);
    }

}
