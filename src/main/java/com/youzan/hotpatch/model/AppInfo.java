package com.youzan.hotpatch.model;

import android.os.Build;

/**
 * The app as the patch server knows it: product key, package, version name, device model and
 * channel.
 */
public class AppInfo {

    private String versionName;
    private String appKey;
    private String packageName;
    private String deviceModel;
    private String channel;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
