package com.youzan.mobile.account;

/**
 * What the account APIs send about the app.
 */
public class AppInfo {

    public String deviceType;

    public AppInfo(String deviceType) {
        this.deviceType = deviceType;
    }
}
