/*
 * Supplies the logged-in account's role and identity strings; every getter except getAccount may
 * return null.
 */
package com.youzan.mobile.zanim.notify;

import android.support.annotation.Nullable;

import com.youzan.mobile.connect.base.role.Role;

public interface AccountInfo {

    Role getAccount();

    @Nullable
    String getUserId();

    @Nullable
    String getUserName();

    @Nullable
    String getAvatarUrl();

    @Nullable
    String getNickname();
    
    @Nullable
    String getKey();

    @Nullable
    String getName();
}
