/*
 * Serializable, Gson-mapped summary of one conversation, with getters and setters for each field
 * and type checks that compare msgType against the MessageType constants. Sorting a list by
 * natural order puts the most recent update_time first.
 */
package com.dornevik.mars.business.im.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConversationEntity implements Serializable,Comparable<ConversationEntity> {
    @SerializedName("kdt_id")
    public String kdtId;

    @SerializedName("avatar")
    private String avatar;

    /**
     * content and msgType start as empty strings, and unread and time as zero, which holds when
     * the JSON omits those keys.
     */
    @SerializedName("content")
    private String content = "";

    @SerializedName("conversation_id")
    private String conversationId;

    @SerializedName("msg_type")
    private String msgType = "";

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("unread")
    private int unread = 0;

    @SerializedName("update_time")
    private long time = 0;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getKdtId() {
        return kdtId;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getNickname() {
        return nickname;
    }

    public long getTime() {
        return time;
    }

    public int getUnread() {
        return unread;
    }

    public boolean isCardMessage() {
        // Constant-first equals keeps these checks false, rather than throwing, when msgType has
        // been set to null.
        return MessageType.MSG_CARD.equals(msgType);
    }

    public boolean isImageMessage() {
        return MessageType.MSG_IMAGE.equals(msgType);
    }

    public boolean isLinkMessage() {
        return MessageType.MSG_LINK.equals(msgType);
    }

    public boolean isTextMessage() {
        return MessageType.MSG_TEXT.equals(msgType);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setKdtId(String kdtId) {
        this.kdtId = kdtId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    @Override
    public int compareTo(ConversationEntity conversationEntity) {
        // Descending by time: with times 200 and 100, the 200 entry gets -1 and so sorts before
        // the other; equal times give 0.
        return this.time < conversationEntity.time ? 1 : this.time == conversationEntity.time ? 0 : -1;
    }
}
