package com.dornevik.mars.business.message.im.config

object ImConstants {
    /**
     * The IM channel of the shop conversations the buyer opens.
     */
    const val wscType = "wsc"
}
