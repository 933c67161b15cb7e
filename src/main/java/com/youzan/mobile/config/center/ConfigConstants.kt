/*
 * Holds shared names for the config module: storage keys for cached data and its version, the
 * platform label and the SDK version string.
 */
package com.youzan.mobile.config.center

internal class ConfigConstants {

    companion object {
        val  moduleName = "ConfigCenter"

        val  dataKey = "ebiz_config_center_data"

        val platform = "Android"

        private val uuidKey = "uuid"

        private val extrasKey = "extras"

        val ssoUrl = "https://uic.example/sso/"

        val versionKey = "ebiz_config_center_version" //config版本号

        val sdkVersion = "1.7.3"
    }

}
