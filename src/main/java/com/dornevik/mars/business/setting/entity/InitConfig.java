/*
 * Gson model of the startup configuration, with a splash section, a common section and a channel
 * URL block, read through null-tolerant accessors. A missing section leaves its field null, and
 * the helpers fall back to an empty cover URL and to search being on.
 */
package com.dornevik.mars.business.setting.entity;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

@Keep
public class InitConfig {

    /**
     * 图片名称
     */
    public final static String SPLASH_COVER_FILE_NAME = "splash_cover_file";

    public SplashConfig splash;

    @SerializedName("common")
    public Commom commom;

    /**
     * The JSON key is spelled "chanel_url".
     */
    @SerializedName("chanel_url")
    public ChannelConfig channelConfig;

    class Commom{
        @SerializedName("search_open")
        String search_open;
    }

    @Nullable
    public SplashConfig getSplash() {
        return splash;
    }

    @Nullable
    public ChannelConfig getChannelConfig() {
        return channelConfig;
    }

    @SuppressWarnings("unused")
    public String getSplashCoverUrl(){
        if(splash != null){
            return splash.imageUrl;
        }
        // No splash section gives an empty URL rather than null.
        return "";
    }

    /**
     * Search stays on unless search_open is exactly "0"; a missing common block, a null value or
     * "1" all give true.
     */
    public boolean isSearchEnabled(){
        if(commom != null){
            return !"0".equals(commom.search_open);
        }
        return true;
    }
}
