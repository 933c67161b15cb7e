/*
 * Maps one banner from JSON; hdImage and appUrl come from hd_img and app_url, the rest by field
 * name.
 */
package com.dornevik.mars.business.found.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BannerEntity {

    public long id;
    @SerializedName("hd_img")
    public String hdImage;
    public String name;
    public String description;
    public String tag;
    @SerializedName("app_url")
    public String appUrl;
    
}
