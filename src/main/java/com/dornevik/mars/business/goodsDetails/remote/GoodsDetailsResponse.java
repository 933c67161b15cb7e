/*
 * Gson body for the goods detail request by alias, carrying one GoodsDetailsEntity under the JSON
 * key response.
 */
package com.dornevik.mars.business.goodsDetails.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.goodsDetails.entity.GoodsDetailsEntity;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Response body of goods details data
 */
@Keep
public class GoodsDetailsResponse extends BaseResponse {

    @SerializedName("response")
    public GoodsDetailsEntity response;

}
