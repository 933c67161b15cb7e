/*
 * Event-name constants for socket disconnects and merchant activity status.
 */
package com.youzan.mobile.zanim

object ZimConnectionEvents {

    //socket断开
    val socketDisconnect = "ZIM_SOCKET_DISCONNECT"

    //商家活跃状态
    val activeUser = "ZIM_ACTIVE_USER"

}
