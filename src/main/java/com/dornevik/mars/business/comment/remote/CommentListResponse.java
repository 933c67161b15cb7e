package com.dornevik.mars.business.comment.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.comment.entity.Comment;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * The type Comment list response.
 */
@Keep
public class CommentListResponse extends BaseResponse {

    /**
     * The Response.
     */
    public CommentListData response;

    /**
     * The type Comment list data.
     */
    public class CommentListData {

        /**
         * The Comments.
         */
        @SerializedName("items")
        public List<Comment> comments;
    }
}
