package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.ZanIMManager

/**
 * The logged-in IM session: the shop (store) id is the account's kdt id.
 */
internal object ImSession {
    fun storeId(): String = ZanIMManager.imConfig.account.kdtId ?: ""
}
