/*
 * Wraps one WXUser, stored at construction and handed back by getUser; a null user is stored as
 * given.
 */
package com.dornevik.mars.medium.event;

import com.dornevik.mars.wxapi.WXUser;

/**
 *  获取微信用户信息成功
 *
 */
public class WXUserLoadedEvent{

    private WXUser user;

    /**
     * 获取微信用户信息成功
     *
     * @param user 微信用户信息
     */
    public WXUserLoadedEvent(WXUser user) {
        this.user = user;
    }

    public WXUser getUser() {
        return user;
    }
}
