/*
 * Keeps responses with reqType 11; every other request type is dropped from the push stream.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import com.youzan.mobile.connect.base.model.Response
import io.reactivex.functions.Predicate

internal object ResponseTypeFilter : Predicate<Response> {
    override fun test(t: Response) = isPushType(t)

    val isPushType = { it: Response -> it.reqType == 11 }
}
