package com.youzan.mobile.connect.base.role

/**
 * 连接状态的变化
 */
enum class BroadcastEvent {
    /**
     * 连接中 -> 已连接
     */
    CONNECTING_TO_CONNECTED,

    /**
     * 已连接 -> 已断开
     */
    CONNECTED_TO_DISCONNECTED,

    /**
     * 已断开 -> 连接中
     */
    DISCONNECTED_TO_CONNECTING,

    /**
     * 连接中 -> 已断开
     */
    CONNECTING_TO_DISCONNECTED
}
