package com.youzan.mobile.zanim.notify

interface IdSource {

    /**
     * A read-only view of integer ids; no order or uniqueness is enforced here.
     */
    val ids: List<Int>

    /**
     * The ids as the settings screen reads them: the features switched off.
     */
    val disabledIds: List<Int>
        get() = ids
}
