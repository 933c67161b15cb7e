/*
 * Gson model for the index-page reply: the JSON "response" array becomes a list of entries, each
 * carrying a name, description, image and link string.
 */
package com.dornevik.mars.business.guide.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class GuideResponse extends BaseResponse {
    @SerializedName("response")
    public List<GuideApp> apps;


    public static class GuideApp {
        @SerializedName("name")
        public String name;

        @SerializedName("description")
        public String description;

        @SerializedName("image")
        public String image;

        @SerializedName("link")
        public String link;
    }
}
