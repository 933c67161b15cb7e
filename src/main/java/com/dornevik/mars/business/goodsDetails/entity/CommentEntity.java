/*
 * Carries comment statistics for a goods item plus one CommentBean, filled by Gson from JSON and
 * read through getters or the public fields directly. Fields without @SerializedName use their own
 * names as JSON keys under Gson's default naming, so renaming such a field changes what it reads.
 * Counts are plain ints that stay 0 when a key is missing.
 */
package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class CommentEntity {

    /**
     * Parsed as an int, so a JSON value with a fractional part makes Gson throw instead of
     * rounding.
     */
    public int goodCommentRate;
    public int totalNum;
    public int goodCommentNum;
    public int hasPicNum;
    /**
     * Null when the JSON has no comment object; callers must check before reading its fields.
     */
    public CommentBean comment;

    /**
     * The accessors below only read or write the matching public field, with no checks, so both
     * routes see the same state.
     */
    public int getGoodCommentNum() {
        return goodCommentNum;
    }

    public void setGoodCommentNum(int goodCommentNum) {
        this.goodCommentNum = goodCommentNum;
    }

    public int getGoodCommentRate() {
        return goodCommentRate;
    }

    public void setGoodCommentRate(int goodCommentRate) {
        this.goodCommentRate = goodCommentRate;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getHasPicNum() {
        return hasPicNum;
    }

    public void setHasPicNum(int hasPicNum) {
        this.hasPicNum = hasPicNum;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    /**
     * One comment record; its counts and ids are ints that default to 0, and its strings and lists
     * default to null, when absent from the JSON.
     */
    @Keep
    public static class CommentBean {
        public int skuId;
        public String goodsTitle;
        public String orderNo;
        public String avatar;
        public String goodsImage;
        public int id;
        /**
         * The annotation repeats the field name, so this key stays fixed even if the field is
         * renamed; the same holds for skuText, tagList and pictureList.
         */
        @SerializedName("starLevel")
        public int starLevel;
        /**
         * Timestamps such as createdAt and replyTime are kept as raw strings; no parsing happens
         * here.
         */
        public String createdAt;
        public int kdtId;
        @SerializedName("skuText")
        public String skuText;
        public String commentReply;
        /**
         * Read through isHasThumbsUp, so bean tools see the property as hasThumbsUp.
         */
        public boolean hasThumbsUp;
        public String nickname;
        public int thumbsUpNum;
        public String replyTime;
        public int goodsId;
        @SerializedName("tagList")
        public List<String> tagList;
        public int userId;
        public String content;
        @SerializedName("pictureList")
        public List<String> pictureList;
        /**
         * firstSize and lastSize have no accessors and are reached only as public fields.
         */
        public int firstSize;
        public int lastSize;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getSkuText() {
            return skuText;
        }

        public void setSkuText(String skuText) {
            this.skuText = skuText;
        }

        public boolean isHasThumbsUp() {
            return hasThumbsUp;
        }

        public void setHasThumbsUp(boolean hasThumbsUp) {
            this.hasThumbsUp = hasThumbsUp;
        }

        public int getSkuId() {
            return skuId;
        }

        public void setSkuId(int skuId) {
            this.skuId = skuId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getThumbsUpNum() {
            return thumbsUpNum;
        }

        public void setThumbsUpNum(int thumbsUpNum) {
            this.thumbsUpNum = thumbsUpNum;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getCommentReply() {
            return commentReply;
        }

        public void setCommentReply(String commentReply) {
            this.commentReply = commentReply;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        /**
         * Returns the raw star value; no range is enforced here or in its setter.
         */
        public int getStarLevel() {
            return starLevel;
        }

        public void setStarLevel(int starLevel) {
            this.starLevel = starLevel;
        }

        public String getGoodsTitle() {
            return goodsTitle;
        }

        public void setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public void setGoodsImage(String goodsImage) {
            this.goodsImage = goodsImage;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public void setReplyTime(String replyTime) {
            this.replyTime = replyTime;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public int getKdtId() {
            return kdtId;
        }

        public void setKdtId(int kdtId) {
            this.kdtId = kdtId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Returns the stored list itself, not a copy, so edits by the caller change this comment.
         */
        public List<String> getTagList() {
            return tagList;
        }

        public void setTagList(List<String> tagList) {
            this.tagList = tagList;
        }

        /**
         * Same as getTagList: the live list is handed out, and it may be null.
         */
        public List<String> getPictureList() {
            return pictureList;
        }

        /**
         * Stores the given reference, so later changes to that list show through this bean.
         */
        public void setPictureList(List<String> pictureList) {
            this.pictureList = pictureList;
        }
    }
}
