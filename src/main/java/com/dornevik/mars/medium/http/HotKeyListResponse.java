/*
 * Response body whose JSON "response" object holds an "items" array, parsed into the nested Items
 * class as a list of HotKey.
 */
package com.dornevik.mars.medium.http;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.search.entity.HotKey;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class HotKeyListResponse extends BaseResponse {
    public Items response;

    public class Items {
        @SerializedName("items")
        public List<HotKey> items;
    }
}
