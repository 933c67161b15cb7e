/*
 * Gson body for the goods comment request, holding a single CommentEntity under response.
 */
package com.dornevik.mars.business.goodsDetails.remote;

import android.support.annotation.Keep;

import com.dornevik.mars.business.goodsDetails.entity.CommentEntity;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class GoodsCommentResponse extends BaseResponse {

    public CommentEntity response;

}
