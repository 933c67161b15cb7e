package com.dornevik.mars.business.comment.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The type Sub comment.
 */
@Keep
public class SubComment {
    /**
     * The Id.
     */
    public long id;
    /**
     * The Nickname.
     */
    public String nickname;
    /**
     * The Content.
     */
    public String content;
    /**
     * The Create at.
     */
    @SerializedName("created_at")
    public long createAt;
}
