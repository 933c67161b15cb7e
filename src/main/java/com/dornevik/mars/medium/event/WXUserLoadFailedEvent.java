package com.dornevik.mars.medium.event;

/**
 *  获取微信用户信息失败
 *
 */
public class WXUserLoadFailedEvent {

    /**
     * 获取微信用户信息失败
     */
    public WXUserLoadFailedEvent() {
    }
}
