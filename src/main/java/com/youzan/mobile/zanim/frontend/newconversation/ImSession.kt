package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.ZanIMManager

/**
 * The logged-in IM session: the shop (store) id is the account's kdt id.
 */
internal object ImSession {
    fun storeId(): String = ZanIMManager.imConfig.account.kdtId ?: ""

    /**
     * The logged-in user's own id (the account's admin id): the coupon receiver and the shop QR code's kf id.
     */
    fun userId(): String? = ZanIMManager.imConfig.account.adminId

}
