/*
 * Emits one Boolean per subscription from an asynchronous OkHttp call. Any response, whatever its
 * status code, counts as reachable, while an IO failure counts as unreachable; both paths complete
 * the stream.
 */
package com.youzan.mobile.push.device

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal object ProbeSubscriber : ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        NetworkChecker.client.newCall(NetworkChecker.request).enqueue(object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                emitter.onNext(false)
                emitter.onComplete()
            }

            override fun onResponse(call: Call?, response: Response?) {
                // Only reachability matters, so the response is closed unread, releasing its
                // connection.
                response?.close()
                emitter.onNext(true)
                emitter.onComplete()
            }
        })
    }
}
