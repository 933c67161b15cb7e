package com.youzan.mobile.zanim.notify

interface IdSource {

    /**
     * A read-only view of integer ids; no order or uniqueness is enforced here.
     */
    val ids: List<Int>
}
