/*
 * Declares the bind request as an annotated interface method; EventPushManager gets an
 * implementation from ConnectApiManager.getApi().getService.
 */
package com.youzan.mobile.connect.wrapper.api.events

import com.youzan.mobile.connect.base.annotation.Command
import com.youzan.mobile.connect.base.annotation.Kdt
import com.youzan.mobile.connect.base.annotation.UserId
import io.reactivex.Observable

interface EventPushService {

    /**
     * bind event push
     */
    @Command(type = 101)
    fun postEventPushBind(
            @Kdt bizType: String, @UserId eventType: String
    ): Observable<Any?>
}
