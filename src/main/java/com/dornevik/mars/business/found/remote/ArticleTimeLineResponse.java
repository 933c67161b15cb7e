/*
 * Gson target for the headline timeline reply: response.items becomes the list of timeline
 * entities, with no paginator carried alongside the items.
 */
package com.dornevik.mars.business.found.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.found.entity.ArticleTimelineEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class ArticleTimeLineResponse extends BaseResponse {
    public TimelinePayload response;

    public class TimelinePayload {

        @SerializedName("items")
        public List<ArticleTimelineEntity> items;
    }

}
