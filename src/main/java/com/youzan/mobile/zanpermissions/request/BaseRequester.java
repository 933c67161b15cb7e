/*
 * Pass-through subclass of PermissionRequester; the Activity and framework-Fragment requesters
 * extend it.
 */
package com.youzan.mobile.zanpermissions.request;

import android.support.annotation.NonNull;

/**
 * Permission base requester
 */
public abstract class BaseRequester<T> extends PermissionRequester<T> {

    public BaseRequester(@NonNull T target) {
        super(target);
    }

}
