/*
 * Holds the client, app and sharing keys as static strings, each read once through ZanSecurity
 * when the class is first loaded.
 */
package com.dornevik.mars.medium.config;

import com.youzan.mobile.security.ZanSecurity;

public class AppKeys {

    //客户端key
    public static final String clientId = ZanSecurity.getGroupAppSecString("CLIENT_ID");
    public static final String clientSecret = ZanSecurity.getGroupAppSecString("CLIENT_SECRET");

    //appId
    public static String yzAppId = ZanSecurity.getGroupAppSecString("YZ_APP_ID");
    public static String yzAppSecret = ZanSecurity.getGroupAppSecString("YZ_APP_SECRET");

    /**
     * Sharing keys are read from the share group with getSecString instead of
     * getGroupAppSecString.
     */
    public static String wechatAppKey = ZanSecurity.getSecString("share", "APP_KEY_WECHAT");
    public static String weiboAppKey = ZanSecurity.getSecString("share", "APP_KEY_WEIBO");
    public static String qqAppKey = ZanSecurity.getSecString("share", "APP_KEY_QQ");
}
