package com.youzan.mobile.analytics;

import android.content.Context;

/**
 * Receives login and logout so each tracker can set or clear the user.
 */
public interface UserTracker {

    /**
     * 用户登录，设置用户
     * @param context 上下文
     * @param userId 用户标识
     */
    void userLogin(Context context, String userId);

    /**
     * 用户退出，清楚用户
     * @param context 上下文
     * @param userId 用户标识
     */
    void userLogout(Context context, String userId);
}
