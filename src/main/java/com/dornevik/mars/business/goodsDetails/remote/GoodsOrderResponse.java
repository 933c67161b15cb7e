/*
 * Gson body for order creation; its nested Response holds the bookKey, url and buyUrl strings.
 */
package com.dornevik.mars.business.goodsDetails.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Response body of order creation
 */
@Keep
public class GoodsOrderResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    @Keep
    public static class Response {
        @SerializedName("bookKey")
        public String bookKey;

        public String url;

        @SerializedName("buyUrl")
        public String buyUrl;
    }
}
