/*
 * Holds one row of the conversation list. It can be filled from JSON through the SerializedName
 * keys, from a Message, from a Conversation, or back from a Parcel. The secondary constructors
 * pass named arguments to the primary one, so any field they skip keeps its default. writeToParcel
 * and the Parcel constructor are a pair that must list the same fields in the same order with the
 * same types. The selected flag is never parcelled, so a rebuilt copy starts unselected.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import android.util.Log
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.zanim.model.Conversation
import com.youzan.mobile.zanim.model.Message

/**
 * A entity class which is used for bridging database and view.
 * It adds [lastMessageTimeString] field for view rendering.
 *
 * @see Conversation
 */
@Keep
data class MessageItemEntity(

        /**
         * Conversation ID
         */
        @SerializedName("conversation_id")
        var conversationId: String = "",

        /**
         * 用户昵称
         */
        @SerializedName("nickname")
        var nickname: String? = null,

        /**
         * 用户头像
         */
        @SerializedName("avatar")
        var avatar: String? = null,

        /**
         * 消息类型
         */
        @SerializedName("msg_type")
        var msgType: String? = null,

        /**
         * 消息内容
         */
        @SerializedName("message")
        var content: String? = null,

        /**
         * 微信粉丝ID
         */
        @SerializedName("fans_uid")
        val fansId: String? = null,

        /**
         * 用户ID（微信：粉丝ID）
         */
        @SerializedName("user_id")
        var userId: String? = null,

        /**
         * 用户类型
         */
        @SerializedName("user_type")
        var userType: String? = null,

        /**
         * 店铺ID
         */
        @SerializedName("kdt_id")
        var kdtId: String? = null,

        @SerializedName("unread")
        var unread: Int = 0,

        /**
         * 消息是否过期
         */
        @SerializedName("is_expired")
        var isExpired: Boolean = false,

        /**
         * 消息是否在当前可见的聊天列表里
         */
        @SerializedName("is_active")
        var isActive: Boolean = true,

        @SerializedName("timestamp")
        var lastMessageTimeLong: Long = 0,

        /**
         * 消息是否自己发出的
         */
        @SerializedName("is_self")
        var isSelf: Boolean = false,

        /**
         * 最后一条消息发送的时间，视图渲染用
         */
        var lastMessageTimeString: String = "",

        /**
        * 会话是否已选中
        */
        var selected: Boolean = false,

        /**
         * 过期提示文案
         */
        @SerializedName("expire_info")
        var expireInfo: String? = null
) : Parcelable {

    /**
     * 根据是否为商家反馈回传的不同标志，返回不同的用户ID
     */
    fun getRealUserId(): String? {
        // Only a userType equal to "admin" switches to fansId. Null, empty or any other value
        // returns userId: for example, userType "buyer" with userId "42" yields "42" even when
        // fansId is set.
        return if (userType.isNullOrEmpty() || userType != "admin") {
            userId
        } else {
            // This debug line under tag ZIM runs only on the admin branch, marking that fansId was
            // chosen.
            Log.d("ZIM", "MessageItemEntity::getRealUserId() return fansId")
            fansId
        }
    }

    /**
     * Writes sixteen values that the Parcel constructor reads back by position. Adding, removing
     * or reordering a field here without the same change there shifts every later value into the
     * wrong property.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(conversationId)
        writeString(nickname)
        writeString(avatar)
        writeString(msgType)
        writeString(content)
        writeString(fansId)
        writeString(userId)
        writeString(userType)
        writeString(kdtId)
        writeInt(unread)
        // Booleans are written as ints, 1 for true and 0 for false, and the reader treats only 1
        // as true.
        writeInt((if (isExpired) 1 else 0))
        writeInt((if (isActive) 1 else 0))
        writeLong(lastMessageTimeLong)
        writeInt((if (isSelf) 1 else 0))
        writeString(lastMessageTimeString)
        writeString(expireInfo)
    }

    /**
     * Zero declares that the parcelled content holds no file descriptors.
     */
    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MessageItemEntity> = object : Parcelable.Creator<MessageItemEntity> {
            override fun createFromParcel(source: Parcel): MessageItemEntity = MessageItemEntity(source)
            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<MessageItemEntity?> = arrayOfNulls(size)
        }
    }

    /**
     * Builds a row from a single incoming message, so unread starts at 1. The kdtId, expireInfo,
     * isExpired, isSelf and lastMessageTimeString fields are not copied and keep their defaults of
     * null, null, false, false and empty.
     */
    constructor(message: Message) : this(
            conversationId = message.conversationId,
            nickname = message.nickname,
            avatar = message.avatar,
            msgType = message.msgType,
            content = message.content,
            fansId = message.fansId,
            userId = message.userId,
            userType = message.userType,
            unread = 1,
            isActive = message.isActive,
            lastMessageTimeLong = message.lastMessageTime
    )

    /**
     * Also copies the conversation's own unread count, kdtId and expiry fields, while isSelf stays
     * false and lastMessageTimeString stays empty.
     */
    constructor(conversation: Conversation) : this(
            conversationId = conversation.conversationId,
            nickname = conversation.nickname,
            avatar = conversation.avatar,
            msgType = conversation.msgType,
            content = conversation.content,
            fansId = conversation.fansId,
            userId = conversation.userId,
            userType = conversation.userType,
            kdtId = conversation.kdtId,
            unread = conversation.unread,
            isExpired = conversation.isExpired,
            isActive = conversation.isActive,
            lastMessageTimeLong = conversation.lastMessageTime,
            expireInfo = conversation.expireInfo
    )

    /**
     * Reads values in writeToParcel's order. selected is not in the stream, so it takes its
     * default of false.
     */
    constructor(source: Parcel) : this(
            conversationId = source.readString(),
            nickname = source.readString(),
            avatar = source.readString(),
            msgType = source.readString(),
            content = source.readString(),
            fansId = source.readString(),
            userId = source.readString(),
            userType = source.readString(),
            kdtId = source.readString(),
            unread = source.readInt(),
            isExpired = (1 == source.readInt()),
            isActive = (1 == source.readInt()),
            lastMessageTimeLong = source.readLong(),
            isSelf = (1 == source.readInt()),
            lastMessageTimeString = source.readString(),
            expireInfo = source.readString()
    )
}
