/*
 * Plain data holder for an answer to whether a device should upload its logs, carrying a log id,
 * param, bundle id and device id with plain getters and setters.
 */
package com.youzan.mobile.zanlog.upload.entity;

import android.support.annotation.Keep;

@Keep
public class NeedUploadResponse {
    private boolean needUpload;
    private int logId;
    private String param;
    private String bundleId;
    private String deviceId;

    public boolean isNeedUpload() {
        return needUpload;
    }

    public void setNeedUpload(boolean needUpload) {
        this.needUpload = needUpload;
    }

    public int getLogId() {
        return logId;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
