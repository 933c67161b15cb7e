/*
 * Gson body for the shop recommendation request, holding a list of GoodsItemBean under response.
 */
package com.dornevik.mars.business.goodsDetails.remote;

import android.support.annotation.Keep;

import com.dornevik.mars.business.goodsDetails.entity.GoodsItemBean;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class GoodsRecommendResponse extends BaseResponse {

   public List<GoodsItemBean> response;

}
