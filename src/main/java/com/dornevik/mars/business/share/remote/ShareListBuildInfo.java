/*
 * BaseResponse envelope for a page of share items: response holds the ShareBuildInfo list, the
 * share type as a string, page-level promotion info and a goods count.
 */
package com.dornevik.mars.business.share.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.ArrayList;

@Keep
public class ShareListBuildInfo extends BaseResponse {

    @SerializedName("response")
    public Response response;

    @Keep
    public static class Response {

        @SerializedName("pageItem")
        public ArrayList<ShareBuildInfo> pageItem;

        @SerializedName("shareType")
        public String shareType;

        /**
         * Reuses the per-item promotion model for list-level data.
         */
        @SerializedName("promotionInfo")
        public ShareBuildInfo.PromotionDetailBuildInfo promotionInfo;

        @SerializedName("goodsCount")
        public int goodsCount;
    }
}
