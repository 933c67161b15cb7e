/*
 * Gson model of the splash screen: image URL, link and an integer time.
 */
package com.dornevik.mars.business.setting.entity;

import com.google.gson.annotations.SerializedName;

public class SplashConfig {

    @SerializedName("image_url")
    public String imageUrl;

    public String link;

    public int time;


    public String getLauncherFile() {
        return "";
    }
}
