/*
 * Collects protocol names for the connection layer: event names, field keys, a protocol version
 * and timeouts. Two lookups turn numbers into labels. describeReqType turns a request type into
 * readable text. ErrorMessages turns a code from ErrorCodes into a message. Both return default
 * text for numbers they do not list.
 */
package com.youzan.mobile.connect.base

import android.util.SparseArray

object ProtocolConstants {

    @JvmStatic val quitReception = "quitReception"
    private val entertain = "entertain"

    @JvmStatic val onlineStatusChanged = "onlineStatusChanged" // 上下线广播

    @JvmStatic val cleanUnread  = "cleanUnread" // 清除未读数
    @JvmStatic val maxReceiveChanged = "maxReceiveChanged" // 最大接待数变化
    @JvmStatic val transfer = "transfer" // 转接成功

    @JvmStatic val waitingAdded = "waitingAdded" // 增加等待
    @JvmStatic val waitingReduced = "waitingReduced" // 减少等待

    private val unknownLabel = "unknown"
    @JvmStatic val markReadCursor = "markReadCursor" // 标记消息已读

    @JvmStatic val recallMsg = "recallMsg" // recall


    val protocolVersion = 9

    /**
     * 10 * 1000 gives 10000; the unit is not stated here.
     */
    private val defaultTimeout = 10 * 1000

    /**
     * Integer division gives 5000.
     */
    private val shortTimeout = defaultTimeout / 2

    /**
     * Multiplying before dividing gives 15000. Writing 10000 * (3 / 2) would give 10000, because 3
     * / 2 is 1 in integer math.
     */
    private val longTimeout = defaultTimeout * 3 / 2

    val token = "token"
    val platform = "android"
    val endpoint = "endpoint"
    val loginBiz = "login_biz"

    /**
     * Each branch matches a distinct constant, so out-of-order entries such as 25 after 71 change
     * nothing. An unlisted number such as 16 falls to else and yields "未知协议 - reqType: 16".
     */
    fun describeReqType(reqType: Int) : String {
        return when(reqType) {
            0 -> "Web连接鉴权"
            1 -> "心跳"
            2 -> "获取历史消息"
            3 -> "获取会话列表"
            4 -> "发送消息"
            5 -> "消息补偿"
            6 -> "关闭信号"
            7 -> "统一连接鉴权"
            8 -> "踢用户下线"
            9 -> "服务端踢用户下线"
            10 -> "注册进程"
            11 -> "接收消息"
            12 -> "获取未读消息数"
            13 -> "获取会话id"
            14 -> "未读数清0"
            15 -> "回复客户"
            18 -> "获取用户在线状态"
            19 -> "删除会话"
            20 -> "获取下一个接待人"
            21 -> "主动退出接待"
            22 -> "主动接待客户"
            23 -> "获取待接待列表"
            33 -> "获取历史接待列表（我的客户）"
            34 -> "获取当前会话的接待客服列表"
            35 -> "将web端踢下线"
            47 -> "获取接待状态 (最大接入、已接入、排队中)"
            48 -> "设置用户在线状态"
            49 -> "转接客户给其他管理员"
            70 -> "点击常见问题(FAQ)"
            71 -> "点击自助菜单"
            25 -> "设置最大接待数"
            28 -> "登录时初始化接待"
            41 -> "获取未读消息数和最后一条msg_id"
            44 -> "邀请客服加入"
            59 -> "批量结束会话"
            75 -> "获取是否在会话中"
            100 -> "eventPush"
            101 -> "BindEventPush"

            103 -> "标记消息已读"
            else -> "未知协议 - reqType: " + reqType
        }
    }


    /**
     * The table is filled in init on first use of this object, using keys from ErrorCodes. If two
     * of those codes shared a value, the later put would overwrite the earlier message.
     */
    object ErrorMessages {

        private val sparseArray = SparseArray<String>()

        init {
            sparseArray.put(ErrorCodes.codeRequestFailed, "请求失败！")
            sparseArray.put(ErrorCodes.codeInvalidParam, "入参错误！")
            sparseArray.put(ErrorCodes.codeRequestTimeout, "请求超时！")
            sparseArray.put(ErrorCodes.codeUserStateLost, "用户状态丢失！")
            sparseArray.put(ErrorCodes.codeNetworkDisconnected, "网络断开！")
            sparseArray.put(ErrorCodes.codeLocalTimeout, "本地请求超时！")
            sparseArray.put(ErrorCodes.codeLocalInvalidParam, "本地入参错误！")

            sparseArray.put(ErrorCodes.codeJsonParseError, "JSON解析错误！")
            sparseArray.put(ErrorCodes.codeEmptyResponse, "返回数据为空！")
            sparseArray.put(ErrorCodes.codeIoError, "读写IO异常！")
            sparseArray.put(ErrorCodes.codeSocketConnectFailed, "Socket连接失败！")
            sparseArray.put(ErrorCodes.codeSocketDisconnected, "Socket连接被断开!")
            sparseArray.put(ErrorCodes.codeEmptyFileUpload, "文件上传时，文件为空!")
        }

        /**
         * SparseArray.get returns the given default when the key is absent. So 2004 yields
         * "JSON解析错误！", while 8 (codeUserOffline) or 0 (codeSuccess), which init never puts, yield
         * "未定义的错误".
         */
        fun getErrorMessage(status: Int) : String {
            return sparseArray.get(status, "未定义的错误")
        }
    }

    /**
     * Snake-case field names for message data; the private ones cannot be read outside this
     * object.
     */
    object MsgFields {
        private val senderId = "sender_id"
        val msgType = "msg_type"
        private val senderNickname = "sender_nickname"
        private val senderAvatar = "sender_avatar"
        val content = "content"
        private val createTime = "create_time"
        private val operateTime = "operate_time"

        val conversationId = "conversation_id"
        private val isSelf = "is_self"
        val msgReqId = "msg_req_id"
        private val source = "source"
        val msgId = "msg_id"
        val kdtId = "kdt_id"

        val userType = "user_type"
    }

    /**
     * Values fall into groups: 0 for success, 1 to 9, 2001 to 2006, 2101 to 2102, and 2901.
     * ErrorMessages has text for only some of them.
     */
    object ErrorCodes {

        private val codeUnknown = -1
        private val codeNotFound = -2
        val codeSuccess = 0
        val codeRequestFailed: Int = 1
        val codeInvalidParam: Int = 2
        val codeRequestTimeout: Int = 3
        val codeUserStateLost: Int = 4
        private val codePending: Int = 1

        val codeUserOffline = 8 //下线code
        val codeServerKickOffline = 9 //踢人下线

        val codeNetworkDisconnected = 2001
        val codeLocalTimeout: Int = 2002
        val codeLocalInvalidParam = 2003

        val codeJsonParseError = 2004
        val codeEmptyResponse = 2005
        val codeSocketDisconnected = 2006

        val codeIoError = 2101
        val codeEmptyFileUpload = 2102

        val codeSocketConnectFailed = 2901
    }

}
