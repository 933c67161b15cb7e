/*
 * Holds the discover tab configuration reply: Gson follows response.discoverTabs into a list of
 * tab entities, and the getter and setter only expose the same public field.
 */
package com.dornevik.mars.business.found.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.found.entity.DiscoverTabItemEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class DiscoverTabsResponse extends BaseResponse {

    @SerializedName("response")
    public TabsResponse response;

    public TabsResponse getResponse() {
        return response;
    }

    public void setResponse(TabsResponse response) {
        this.response = response;
    }

    /**
     * Gson leaves the outer response field null when the reply has no response object, so callers
     * check it before reading items.
     */
    @Keep
    public class TabsResponse {
        @SerializedName("discoverTabs")
        public List<DiscoverTabItemEntity> items;
    }
}
