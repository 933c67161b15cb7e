/*
 * Registers two config-center modules, the announcement package and the websocket package, with
 * ConfigManager, both using client credentials from ZanSecurity. Once both are registered,
 * initialize reads the websocket switch and gray-scale value and passes them to GrayManager.
 * getConfig then serves JSON objects from any registered module, turning lookup failures into
 * null. The keys it reads for the websocket settings are private constants at the bottom of the
 * object.
 */
package com.youzan.mobile.zanim.config

import android.app.Application
import android.util.Log
import com.google.gson.JsonObject
import com.youzan.mobile.config.ConfigManager
import com.youzan.mobile.connect.wrapper.service.GrayManager
import com.youzan.mobile.security.ZanSecurity

object AnnouncementConfig {

    val announcementPackage = "com.youzan.mobile.im.announcement"
    val conversationConfigName = "im_conversation_announcement"

    fun initialize(app: Application) {
        // Module version is fixed at 1.0.0 and the local file name is empty; otherInfo keeps its
        // null default.
        applyConfig(ConfigCenterArgument(
                app,
                announcementPackage,
                "1.0.0",
                "",
                ZanSecurity.getGroupAppSecString("CLIENT_ID"),
                ZanSecurity.getGroupAppSecString("CLIENT_SECRET")
        ))
        applyConfig(ConfigCenterArgument(
                app,
                websocketPackage,
                "1.0.0",
                "",
                ZanSecurity.getGroupAppSecString("CLIENT_ID"),
                ZanSecurity.getGroupAppSecString("CLIENT_SECRET")
        ))

        // Pass the websocket switch and its gray-scale value on to the connection layer
        val enabled = ConfigManager.getInstance().getBoolean(websocketPackage, websocketEnabledKey, false)
        // When the keys are missing, the defaults mean the websocket is disabled with a gray scale
        // of 0.
        val grayScale = ConfigManager.getInstance().getInt(websocketPackage, grayScaleKey, 0)
        GrayManager.setConfig(enabled, grayScale)


    }

    /**
     * Unpacks the argument object field by field into registerModule, in the order that method
     * takes them.
     */
    private fun applyConfig(params: ConfigCenterArgument) {
        ConfigManager.forApplication(params.app).registerModule(
                params.configKey,
                params.moduleVersion,
                params.localFileName,
                params.clientId,
                params.clientSecret,
                params.otherInfo
        )
    }

    /**
     * Any Throwable from the lookup is logged at debug level under the ZanIM tag, and null is
     * returned, the same as for a missing key.
     */
    fun getConfig(configKey: String, key: String): JsonObject? {
        var result: JsonObject? = null
        try {
            result = ConfigManager.getInstance().getConfigObject(configKey, key)
        } catch (t: Throwable) {
            Log.d("ZanIM", t.message ?: t.toString())
        }
        return result
    }

    private val websocketPackage = "com.youzan.im.websocket"

    private val websocketEnabledKey = "is_websocket"

    private val grayScaleKey = "gray_scale"
}
