/*
 * Gson body shared by the popular goods and old-lead-new goods list requests. The goods sit one
 * level down, in response.items.
 */
package com.dornevik.mars.business.goodsDetails.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.goodsDetails.entity.GoodsItemBean;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * Response body of KOL's recommend list
 */
@Keep
public class KOLRecommendListResponse extends BaseResponse {

    public RecommendBody response;

    public class RecommendBody {

        @SerializedName("items")
        public List<GoodsItemBean> items;

    }
}
