/*
 * Holds everything applyConfig passes to ConfigManager.registerModule for one module; otherInfo is
 * optional and defaults to null.
 */
package com.youzan.mobile.zanim.config

import android.app.Application

data class ConfigCenterArgument(val app: Application,
                                val configKey: String,
                                val moduleVersion: String,
                                val localFileName: String,
                                val clientId: String,
                                val clientSecret: String,
                                val otherInfo: HashMap<String, Any>? = null)
