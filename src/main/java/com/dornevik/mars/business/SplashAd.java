/*
 * Gson data shape for splash ad configuration: a list of entries, each with a config type, a
 * config string and a file URL, plus a separate single-URL holder.
 */
package com.dornevik.mars.business;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SplashAd implements Serializable {

    public List<AdConfig> response;

    public static class AdConfig {

        @SerializedName("configType")
        public String configType;

        @SerializedName("config")
        public String config;

        @SerializedName("fileUrl")
        public String fileUrl;
    }

    public static class AdUrl {

        @SerializedName("url")
        public String url;
    }
}
