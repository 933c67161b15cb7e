/*
 * Supplies the shared NetworkConfig from ZanIMManager as a no-argument function, and both invoke
 * and getConfig throw NullPointerException while that config is null.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.notify.NetworkConfig as ImConfig

internal object ImConfigGetter : Function0<ImConfig> {
    override fun invoke(): ImConfig {
        return getConfig()
    }

    fun getConfig(): ImConfig {
        return ZanIMManager.imConfig.config!!
    }
}
