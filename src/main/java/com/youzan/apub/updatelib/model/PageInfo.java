package com.youzan.apub.updatelib.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A screen (activity or fragment simple class name) that must show the update when opened.
 */
@Keep
public class PageInfo {
    @SerializedName("page_name")
    private String pageName;
    private String description;
    @SerializedName("update_type")
    private int updateType;

    public String getPageName() {
        return pageName;
    }

    public String getDescription() {
        return description;
    }

    public int getUpdateType() {
        return updateType;
    }
}
