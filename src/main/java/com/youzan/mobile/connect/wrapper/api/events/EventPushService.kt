package com.youzan.mobile.connect.wrapper.api.events

import com.youzan.mobile.connect.base.annotation.BizType
import com.youzan.mobile.connect.base.annotation.EventType
import com.youzan.mobile.connect.base.annotation.Post
import io.reactivex.Observable

/**
 * EventPushManager passes "eventPush" as bizType and the JSON body as eventType.
 */
interface EventPushService {

    /**
     * bind event push
     */
    @Post(code = 101)
    fun postEventPushBind(
            @BizType bizType: String, @EventType eventType: String
    ): Observable<Any?>
}
