package com.youzan.apub.updatelib.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The newest package the update service offers. control: 0 plain update, 1 update forced on the
 * listed pages (params.upgrade_control); update_type 1 forces the update.
 */
@Keep
public class VersionInfo {
    @SerializedName("package_id")
    private int packageId;
    private String version;
    private String description;
    @SerializedName("file_url")
    private String fileUrl;
    @SerializedName("update_type")
    private int updateType;
    private int control;
    private Params params;

    public int getPackageId() {
        return packageId;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getUpdateType() {
        return updateType;
    }

    public int getControl() {
        return control;
    }

    public Params getParams() {
        return params;
    }

    @Keep
    public static class Params {
        @SerializedName("upgrade_control")
        private List<PageInfo> upgradeControl;

        public List<PageInfo> getUpgradeControl() {
            return upgradeControl;
        }
    }
}
