/*
 * Mutable set of app, device and channel values that startUpdateCheck fills each time it runs and
 * then shares with the reporter, version checker and download notifier.
 */
package com.youzan.apub.updatelib;

import android.app.Application;

import java.util.HashMap;
import java.util.UUID;

public class UpdateParams {
    private Application application;
    private String appKey;
    private String deviceId;
    /**
     * Set from DeviceId.getDeviceId and sent in string form as the device token of every status
     * report.
     */
    private UUID deviceToken;
    /**
     * Compared with the stored pending-install version to detect a finished update.
     */
    private String appVersion;
    private String packageName;
    /**
     * Returned as the live map, so callers add entries in place; startUpdateCheck puts the SDK
     * level under systemVersion.
     */
    private HashMap<String, String> extras = new HashMap<>();
    private String channel;

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public UUID getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(UUID deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
