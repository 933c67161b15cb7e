package com.youzan.mobile.connect

import com.youzan.mobile.connect.base.BaseConfig

/**
 * The IM account of this app: the admin id the IM server returned on the last successful auth
 * (kept in BaseConfig.adminId), or null before that.
 */
object ConnectAccount {

    @JvmStatic
    fun getUserId(): String? = BaseConfig.adminId
}
