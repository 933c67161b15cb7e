package com.dornevik.mars.medium.config;

import com.youzan.mobile.security.ZanSecurity;

public class AppKeys {

    //客户端key
    public static final String clientId = ZanSecurity.a("CLIENT_ID");
    public static final String clientSecret = ZanSecurity.a("CLIENT_SECRET");

    //appId
    public static String yzAppId = ZanSecurity.a("YZ_APP_ID");
    public static String yzAppSecret = ZanSecurity.a("YZ_APP_SECRET");

    public static String wechatAppKey = ZanSecurity.a("share", "APP_KEY_WECHAT");
    public static String weiboAppKey = ZanSecurity.a("share", "APP_KEY_WEIBO");
    public static String qqAppKey = ZanSecurity.a("share", "APP_KEY_QQ");
}
