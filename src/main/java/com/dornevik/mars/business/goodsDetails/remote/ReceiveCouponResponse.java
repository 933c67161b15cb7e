/*
 * Gson body for claiming a coupon. GoodsCouponItemView treats a non-empty response.message as
 * success.
 */
package com.dornevik.mars.business.goodsDetails.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class ReceiveCouponResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    @Keep
    public static class Response {
        /**
         * When this is empty or missing, the claim is handled as a failure.
         */
        public String message;
    }
}
