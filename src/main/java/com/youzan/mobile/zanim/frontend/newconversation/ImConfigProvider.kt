package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.notify.UiBinder

internal object ImConfigProvider : () -> UiBinder? {
    /**
     * Reads uiBinder on each call rather than caching it at creation; null when the app set none.
     */
    override fun invoke(): UiBinder? =ZanIMManager.imConfig.uiBinder
}
