package com.dornevik.mars.wxapi;

/**
 * A WeChat user's profile, as carried by WXUserLoadedEvent.
 */
public class WXUser {
}
