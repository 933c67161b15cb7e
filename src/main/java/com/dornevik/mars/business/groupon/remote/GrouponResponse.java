/*
 * Gson-mapped reply for the groupon goods list: the response object wraps an items array that is
 * deserialised into GrouponGoods entries.
 */
package com.dornevik.mars.business.groupon.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.groupon.entity.GrouponGoods;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class GrouponResponse extends BaseResponse {
    public GoodsListBody response;

    public class GoodsListBody {
        @SerializedName("items")
        public List<GrouponGoods> items;
    }
}
