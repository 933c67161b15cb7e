/*
 * Plain request object for a version check: six string fields with getters, and setters that
 * return this so calls can be chained, e.g. new
 * CheckVersionRequest().setApubKey(k).setAppVersion(v).
 */
package com.youzan.apub.updatelib.model;

import android.support.annotation.Keep;

@Keep
public class CheckVersionRequest {

    private String apubKey;
    private String appVersion;
    private String properties;
    private String deviceToken;
    private String bundleId;
    private String channel;

    public String getApubKey() {
        return apubKey;
    }

    /**
     * Each setter stores the value as given, null included, and returns the same instance for
     * chaining.
     */
    public CheckVersionRequest setApubKey(String apubKey) {
        this.apubKey = apubKey;
        return this;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public CheckVersionRequest setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getProperties() {
        return properties;
    }

    public CheckVersionRequest setProperties(String properties) {
        this.properties = properties;
        return this;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public CheckVersionRequest setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public String getBundleId() {
        return bundleId;
    }

    public CheckVersionRequest setBundleId(String bundleId) {
        this.bundleId = bundleId;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public CheckVersionRequest setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
