/*
 * App update notice filled by Gson and read through getters. Two getters derive their values:
 * getContent joins the upgrade lines, and isForceUpgrade turns an int flag into a boolean.
 */
package com.dornevik.mars.medium.base.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateMsg {

    @SerializedName("is_need_update")
    public boolean isNeedUpdate;

    @SerializedName("upgrade_title")
    public String title;

    @SerializedName("upgrade_content")
    public List<String> upgradeContent;

    @SerializedName("upgrade_url")
    public String downloadUrl;

    @SerializedName("file_size")
    public String fileSize;

    @SerializedName("version_name")
    public String versionName;

    @SerializedName("version_code")
    public int versionCode;

    @SerializedName("upgrade_period")
    public int updatePeriod;

    @SerializedName("force_upgrade")
    public int forceUpgrade;

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        // Appends a newline after each line, so ["a","b"] gives "a\nb\n" with a trailing newline.
        // upgradeContent must be non-null or the loop throws NullPointerException.
        StringBuilder builder = new StringBuilder();
        for (String content : upgradeContent) {
            builder.append(content).append("\n");
        }
        return builder.toString();
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getUpdatePeriod() {
        return updatePeriod;
    }

    public boolean isForceUpgrade() {
        // Only a value of exactly 1 forces the upgrade; 0, 2 or any other number does not.
        return forceUpgrade == 1;
    }

}
