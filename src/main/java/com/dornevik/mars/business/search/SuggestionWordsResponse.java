/*
 * Reply model for the suggestion lookup: the JSON items array inside response is read into
 * SuggestionWords entries, each an id and key.
 */
package com.dornevik.mars.business.search;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.search.entity.SuggestionWords;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class SuggestionWordsResponse extends BaseResponse {
    public SuggestionPayload response;

    public class SuggestionPayload {
        @SerializedName("items")
        public List<SuggestionWords> items;
    }
}
