/*
 * Streams that a connection exposes: server responses, integer codes, broadcast messages and event
 * pushes. ConnectApi forwards each one to its core service.
 */
package com.youzan.mobile.connect.wrapper.api

import com.youzan.mobile.connect.base.model.EventPush
import com.youzan.mobile.connect.base.model.Response
import com.youzan.mobile.connect.base.role.BroadcastEvent
import io.reactivex.Observable

interface ConnectEventSource {
    fun observeResponses(): Observable<Response>
    fun observeCode(): Observable<Int>
    fun observeMessages(): Observable<BroadcastEvent>

    fun observeNotifications(): Observable<EventPush>
}
