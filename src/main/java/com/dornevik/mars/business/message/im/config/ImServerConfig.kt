/*
 * Supplies the IM library's network settings: it hands over the shared HTTP client from the
 * remote-service layer and returns fixed host, port, app id and token values.
 */
package com.dornevik.mars.business.message.im.config

import com.youzan.mobile.remote.ZanRemote
import com.youzan.mobile.zanim.notify.NetworkConfig
import okhttp3.OkHttpClient

//im相关配置
class ImServerConfig : NetworkConfig{
    val host = "im-app.xinghe.example"
    val port = 7079
    override fun getHttpClient(): OkHttpClient {
        return ZanRemote.getHttpClient()
    }

    override fun getAppId(): Int = 0

    override fun getToken(): String = ""
}
