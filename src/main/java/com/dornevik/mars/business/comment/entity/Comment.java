package com.dornevik.mars.business.comment.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The type Comment.
 */
@Keep
public class Comment {

    /**
     * The constant HAS_PRAISED.
     */
    public static final int HAS_PRAISED = 1;
    /**
     * The constant UN_PRAISED.
     */
    public static final int UN_PRAISED = 0;
    /**
     * The constant TO_PRAISE.
     */
    public static final int TO_PRAISE = 1;
    /**
     * The constant CANCEL_PRAISED.
     */
    public static final int CANCEL_PRAISED = 3;

    /**
     * The Id.
     */
    public long id;
    /**
     * The Content.
     */
    public String content;

    /**
     * The Created at.
     */
    @SerializedName("created_at")
    public long createdAt;
    /**
     * The Nickname.
     */
    public String nickname;

    /**
     * The Praise status.
     */
    @SerializedName("praise_status")
    public int praiseStatus;
    /**
     * The Praise count.
     */
    @SerializedName("praise_count")
    public int praiseCount;
    /**
     * The Avatar url.
     */
    @SerializedName("avatar_url")
    public String avatarUrl;
    /**
     * The Sub comments size.
     */
    @SerializedName("sub_comments_size")
    public int subCommentsSize;
    /**
     * The Sub comment list.
     */
    @SerializedName("sub_comments")
    public List<SubComment> subCommentList;

    /**
     * Has praised boolean.
     *
     * @return the boolean
     */
    public boolean hasPraised() {
        // True only when praise_status equals 1; 0 (UN_PRAISED) and any other server value count
        // as not praised. TO_PRAISE also holds 1, so comparing against it would give the same
        // result.
        return praiseStatus == HAS_PRAISED;
    }
}
