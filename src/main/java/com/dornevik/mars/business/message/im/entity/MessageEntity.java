/*
 * Models one chat message parsed from JSON, with send-status constants and a type string checked
 * against MessageType. Messages order by createTime through compareTo. equals and hashCode depend
 * only on msgId, so two messages with the same id count as equal even when their content or time
 * differ. The copy constructor duplicates the parsed fields and isShowTime but leaves
 * messageStatus at its default.
 */
package com.dornevik.mars.business.message.im.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MessageEntity extends ImMessageEntity implements Comparable<MessageEntity> {

    /**
     * Values for messageStatus; a new or copied entity starts at MESSAGE_SEND_SUCCESS.
     */
    public static final int MESSAGE_SEND_FAIL = -1;
    public static final int MESSAGE_SENDING = 0;
    public static final int MESSAGE_SEND_SUCCESS = 1;
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static final long TIME_SHOW_INTERVAL_MILLIS = 5 * 60 * 1000;

    @SerializedName("conversation_id")
    private String conversationId;
    @SerializedName("content")
    private String content;
    /**
     * 消息创建时间
     */
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("msg_id")
    private int msgId;
    /**
     * MSG_TEXT/MSG_IMAGE/MSG_CARD/MSG_LINK
     */
    @SerializedName(value = "msg_type")
    private String msgType;
    /**
     * 当前消息发送方头像
     */
    @SerializedName("sender_avatar")
    private String senderAvatar;
    /**
     * 当前消息发送方用户id
     */
    @SerializedName("sender_id")
    private String senderId;
    /**
     * 当前消息发送方昵称
     */
    @SerializedName("sender_nickname")
    private String senderNickname;
    /**
     *标记是否为自己发送
     */
    @SerializedName("is_self")
    private boolean isSelf;
    /**
     * true : 代表开始显示消息时间
     */
    private boolean isShowTime;
    @SerializedName("user_mid")
    private String userMid;
    @SerializedName("operate_time")
    private String operateTime;
    /**
     * 消息发送状态
     */
    private int messageStatus = MESSAGE_SEND_SUCCESS;

    public MessageEntity() {

    }

    /**
     * Copies field by field through the source's getters. messageStatus is not copied, so the copy
     * reports MESSAGE_SEND_SUCCESS whatever the source's status was. A null argument throws
     * NullPointerException.
     */
    public MessageEntity(MessageEntity in) {
        senderId = in.getSenderId();
        msgType = in.getMessageType();
        senderAvatar = in.getSenderAvatar();
        senderNickname = in.getSenderNickname();
        msgId = in.getMsgId();
        content = in.getContent();
        operateTime = in.getOperateTime();
        createTime = in.getCreateTime();
        conversationId = in.getConversationId();
        userMid = in.getUserMid();
        isSelf = in.isSelf();
        isShowTime = in.isShowTime();
    }
    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getUserMid() {
        return userMid;
    }

    public void setUserMid(String userMid) {
        this.userMid = userMid;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public void setIsShowTime(boolean isShowTime) {
        this.isShowTime = isShowTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getMessageType() {
        return msgType;
    }

    public void setMessageType(String msgType) {
        this.msgType = msgType;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    /**
     * Writes the same field as setIsShowTime.
     */
    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }

    /**
     * Each type check calls equals on the constant, so a null msgType gives false instead of
     * throwing.
     */
    public boolean isTextMessage() {
        return MessageType.MSG_TEXT.equals(msgType);
    }

    public boolean isImageMessage() {
        return MessageType.MSG_IMAGE.equals(msgType);
    }

    public boolean isCardMessage() {
        return MessageType.MSG_CARD.equals(msgType);
    }

    public boolean isLinkMessage() {
        return MessageType.MSG_LINK.equals(msgType);
    }

    @Override
    public int compareTo(MessageEntity another) {
        // Compares the longs directly, avoiding the overflow that casting their difference to int
        // could cause. For example, times 2000 and 1000 give 1, and equal times give 0. Sorting
        // therefore puts the oldest message first.
        return this.createTime > another.createTime ? 1 : this.createTime == another.createTime ? 0 : -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means an instance of a subclass never equals a plain MessageEntity,
        // even when the msgId matches.
        if (o == null || getClass() != o.getClass()) return false;
        MessageEntity that = (MessageEntity) o;
        return this.msgId == that.msgId;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal msgIds give equal hashes, so hash-based sets keep one message per
        // msgId.
        return msgId;
    }

    @Override
    public String toString() {
        // Leaves out conversationId, isSelf, userMid, operateTime and messageStatus.
        return "MessageEntity{" +
                "content='" + content + '\'' +
                ", createdTime='" + createTime + '\'' +
                ", msgId=" + msgId +
                ", messageType='" + msgType + '\'' +
                ", senderAvatar='" + senderAvatar + '\'' +
                ", senderId='" + senderId + '\'' +
                ", senderNickname='" + senderNickname + '\'' +
                ", isShowTime=" + isShowTime +
                '}';
    }
}
