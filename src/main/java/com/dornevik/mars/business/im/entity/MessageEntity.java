/*
 * Gson-mapped chat message with a client-side send status and a flag for showing a time stamp.
 * Identity is the message id alone: equals and hashCode use only msgId, so two entities with the
 * same id but different content are equal in sets and maps. Natural order is createTime ascending,
 * the reverse of ConversationEntity's order.
 */
package com.dornevik.mars.business.im.entity;

import com.google.gson.annotations.SerializedName;

public class MessageEntity implements Comparable<MessageEntity> {

    /**
     * Send status values; a new instance starts at MESSAGE_SEND_SUCCESS, so the sending and failed
     * states have to be set through setMessageStatus.
     */
    public static final int MESSAGE_SENDING = 0;
    public static final int MESSAGE_SEND_SUCCESS = 1;
    public static final int MESSAGE_SEND_FAIL = -1;

    /**
     * 间隔超过300s后显示时间
     */
    public static final long TIME_SHOW_INTERVAL_MILLIS = 5 * 60 * 1000;

    @SerializedName("content")
    private String content;

    @SerializedName("create_time")
    private long createTime;

    /**
     * 是否当前登录用户发送
     */
    @SerializedName("is_self")
    private boolean isSelf;

    /**
     * 消息展示是否显示时间 消息列表时间处理
     */
    private boolean isShowTime;

    @SerializedName("msg_id")
    private int msgId;

    /**
     * 消息类型
     */
    @SerializedName("msg_type")
    private String msgType;

    @SerializedName("operate_time")
    private String operateTime;

    /**
     * 发送方头像
     */
    @SerializedName("sender_avatar")
    private String senderAvatar;

    /**
     * 发送方id
     */
    @SerializedName("sender_id")
    private String senderId;

    /**
     * 发送方昵称
     */
    @SerializedName("sender_nickname")
    private String senderNickname;

    @SerializedName("conversation_id")
    private String conversationId;

    @SerializedName("user_mid")
    private String userMid;

    /**
     * 消息状态
     */
    private int messageStatus = MESSAGE_SEND_SUCCESS;

    @Override
    public int compareTo(MessageEntity entity) {
        // Ascending by createTime: with times 100 and 200, the 100 entry returns -1 and sorts
        // first.
        return createTime > entity.createTime ? 1 : createTime == entity.createTime ? 0 : -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares getClass rather than using instanceof, so a subclass instance never equals a
        // plain MessageEntity.
        if (o == null || getClass() != o.getClass()) return false;

        MessageEntity entity = (MessageEntity) o;

        // Entities whose msgId was never set all carry 0 and so are equal to each other.
        return msgId == entity.msgId;
    }

    @Override
    public int hashCode() {
        // Returns msgId directly, which stays consistent with equals.
        return msgId;
    }

    public String getContent() {
        return content;
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public String getMessageType() {
        return msgType;
    }

    public int getMsgId() {
        return msgId;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public String getUserMid() {
        return userMid;
    }

    public boolean isCardMessage() {
        // Constant-first equals, so a null msgType gives false for every type check.
        return MessageType.MSG_CARD.equals(msgType);
    }

    public boolean isImageMessage() {
        return MessageType.MSG_IMAGE.equals(msgType);
    }

    public boolean isLinkMessage() {
        return MessageType.MSG_LINK.equals(msgType);
    }

    public boolean isSelf() {
        return isSelf;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public boolean isTextMessage() {
        return MessageType.MSG_TEXT.equals(msgType);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * 是否自己发的消息
     */
    public void setIsSelf(boolean self) {
        // Gson fills isSelf directly from "is_self", so this setter matters only for messages
        // built in code.
        isSelf = self;
    }

    /**
     * 是否显示时间
     */
    public void setIsShowTime(boolean showTime) {
        isShowTime = showTime;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setMessageType(String messageType) {
        this.msgType = messageType;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public void setShowTime(boolean showTime) {
        // Writes the same field as setIsShowTime; either setter can be used.
        isShowTime = showTime;
    }

    public void setUserMid(String userMid) {
        this.userMid = userMid;
    }

    @Override
    public String toString() {
        // Leaves out conversationId, userMid, operateTime, isSelf and messageStatus, and quotes
        // createTime as if it were a string.
        return "MessageEntity{" +
                "content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", msgId=" + msgId +
                ", messageType='" + msgType + '\'' +
                ", senderAvatar='" + senderAvatar + '\'' +
                ", senderId='" + senderId + '\'' +
                ", senderNickname='" + senderNickname + '\'' +
                ", isShowTime=" + isShowTime +
                '}';
    }
}
