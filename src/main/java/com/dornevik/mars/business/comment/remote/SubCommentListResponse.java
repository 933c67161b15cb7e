package com.dornevik.mars.business.comment.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.comment.entity.SubComment;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * The type Sub comment list response.
 */
@Keep
public class SubCommentListResponse extends BaseResponse {

    /**
     * The Response.
     */
    public SubCommentListData response;

    /**
     * The type Sub comment list data.
     */
    public class SubCommentListData {

        /**
         * The Sub comments.
         */
        @SerializedName("items")
        public List<SubComment> subComments;
    }
}
