package com.youzan.hotpatch.model;

import com.google.gson.annotations.SerializedName;

/**
 * The patch the server offers for this app version: id (0 = take the applied patch back),
 * version, MD5 of the file and its download URL.
 */
public class PatchInfo {

    @SerializedName("patch_id")
    private Integer patchId;

    @SerializedName("patch_version")
    private Integer patchVersion;

    @SerializedName("patch_md5")
    private String patchMD5;

    @SerializedName("patch_url")
    private String patchURL;

    public Integer getPatchId() {
        return patchId;
    }

    public Integer getPatchVersion() {
        return patchVersion;
    }

    public String getPatchMD5() {
        return patchMD5;
    }

    public String getPatchURL() {
        return patchURL;
    }
}
