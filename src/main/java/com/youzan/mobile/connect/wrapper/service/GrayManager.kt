/*
 * Decides per user whether to use the WebSocket transport or TCP, from an enable switch and a
 * percentage set through setConfig. createService and getConnectTarget each rerun the decision, so
 * setConfig must come before them to take effect, and a change of user id or settings between the
 * two calls can give a service and target that disagree.
 */
package com.youzan.mobile.connect.wrapper.service

import com.youzan.mobile.connect.ConnectAccount
import com.youzan.mobile.connect.wrapper.api.ConnectConfig
import com.youzan.mobile.connect.wrapper.api.ConnectTarget
import com.youzan.mobile.connect.wrapper.api.defaultTarget
import com.youzan.mobile.connect.wrapper.api.wsTarget
import com.youzan.mobile.connect.wrapper.log.ConnectLog
import com.youzan.mobile.connect.wrapper.dispatch.ConnectServiceAdapter
import com.youzan.mobile.connect.wrapper.tcp.TcpConnectServiceImpl
import com.youzan.mobile.connect.wrapper.tracking.ConnectAnalytics

internal object GrayManager {

    //用来控制ab是否打开
    private var configEnable: Boolean = false
    //用来控制点亮websocket长连接userId的百分比
    private var grayPercent: Int = 0

    fun createService(config: ConnectConfig): ConnectService {
        val webSocketEnable = webSocketEnable()
        val service = if (webSocketEnable)
            ConnectServiceAdapter(config) else TcpConnectServiceImpl(config)
        // Logs 1 when the WebSocket service was built and 0 for TCP.
        ConnectAnalytics.trackInitSocket(config.context, if (webSocketEnable) 1 else 0)
        return DelegatingConnectService(service)
    }

    fun getConnectTarget(): ConnectTarget {
        val webSocketEnable = webSocketEnable()
        ConnectLog.debug("GrayManager", "webSocketEnable: $webSocketEnable")
        return if (webSocketEnable) wsTarget else defaultTarget
    }

    private fun webSocketEnable(): Boolean {
        ConnectLog.debug(
                "GrayManager",
                "webSocketEnable() -> configEnable: $configEnable, "
                        + "grayPercent: $grayPercent")
        return if (configEnable) {
            if (grayPercent == 0 ){
                return false
            }
            val accountId = ConnectAccount.getUserId()
            // Null, empty or one-character ids fall back to TCP.
            if (accountId.isNullOrEmpty() || accountId.length < 2) {
                return false
            }
            try {
                val userId = accountId.toLong()
                // Example: user id 12345 gives remainder 45, which is selected when the percent is
                // 50; because the test is <=, percent 1 admits remainders 0 and 1.
                val isGrayUser = userId % 100 <= grayPercent
                ConnectLog.debug("GrayManager", "isGrayUser: $isGrayUser")
                return isGrayUser
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                return false
            }
        } else {
            false
        }
    }

    fun setConfig(enable: Boolean, percent: Int) {
        ConnectLog.debug("GrayManager", "setConfig() -> enable: $enable, percent: $percent")
        this.configEnable = enable
        this.grayPercent = percent
    }
}
