/*
 * Turns a service interface into a runtime proxy whose calls become requests sent through
 * ZanImClient and come back as Observables. create checks the interface; the proxy then answers
 * Object methods itself and routes every other call to handleCall. handleCall takes a cached
 * RequestFactory for the method and builds a request with a new id from sessionId. On subscription
 * it serialises the request to JSON and sends it, and the callback emits the one reply and
 * completes. TimeoutTransformer moves subscription to the io scheduler. After 30 seconds without
 * an item, it cancels the request and fails with TimeoutException.
 */
package com.youzan.mobile.zanim.api

import android.os.Bundle
import android.util.Log
import com.google.gson.Gson
import com.youzan.mobile.connect.base.model.Request
import com.youzan.mobile.zanim.ZanImClient
import com.youzan.mobile.zanim.internal.network.ResponseCallback
import com.youzan.mobile.zanim.internal.network.RequestFactory as ServiceMethod
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class ApiFactory(
    private val coreClient: ZanImClient,
    private val gson: Gson,
) {

    companion object {
        private const val TAG = "ZanIM"

        val tag: String
            get() = TAG
    }

    /**
     * Holds one RequestFactory per reflected Method, built on the first call and reused; it is
     * shared by every thread calling the proxy.
     */
    private val methodCache = ConcurrentHashMap<Method, ServiceMethod>()

    fun <T> create(service: Class<T>): T {
        validateServiceInterface(service)
        @Suppress("UNCHECKED_CAST")
        return Proxy.newProxyInstance(
            service.classLoader, arrayOf<Class<*>>(service)
        ) { proxy, method, args ->
            if (method.declaringClass == Any::class.java) {
                // equals, hashCode and toString on the proxy are answered by this ApiFactory, and
                // a null args array (no-argument methods) is replaced by an empty one.
                method.invoke(this@ApiFactory, *(args ?: arrayOf<Any?>()))
            } else {
                handleCall(method, args)
            }
        } as T
    }

    private fun handleCall(
        method: Method,
        args: Array<Any?>?,
    ): Observable<Any?> {
        // A java.lang.Class is compared with a KClass here, so this never matches
        if (method.declaringClass.equals(Any::class)) {
            method.invoke(this, args)
        }
        val serviceMethod = loadServiceMethod(method)
        // Reading sessionId asks the client for a new id, so each proxy call gets a fresh one.
        val request = serviceMethod.create(args, sessionId)
        val token = serviceMethod.getResponseType()
        // Nothing is sent until subscription, and each new subscription sends this same request
        // object again.
        return Observable.create(object : ObservableOnSubscribe<Any?> {
            override fun subscribe(emitter: ObservableEmitter<Any?>) {
                // Disposal cancels the pending request by its reqId. This also happens when the
                // timeout switches away from this source.
                emitter.setCancellable {
                    coreClient.cancelRequest(request.reqId)
                }
                coreClient.sendRequest(4, request.reqId, Bundle().also { bundle ->
                    val json = gson.toJson(request)
                    bundle.putString("DATA", json)
                }, object : ResponseCallback(token) {
                    override fun onSuccess(t: Any) {
                        // One value followed by completion, so callers get a single-item stream.
                        emitter.onNext(t)
                        emitter.onComplete()
                    }

                    override fun onError(t: Throwable) {
                        t.printStackTrace()
                        Log.e(Companion.tag, "ApiFactory->onError: "+t.message)
                        // After disposal the error is logged but not passed downstream.
                        if (emitter.isDisposed.not()) {
                            emitter.onError(t)
                        }
                    }
                })
            }

        }).compose(TimeoutTransformer(request))
    }

    private fun loadServiceMethod(method: Method): ServiceMethod {
        methodCache[method]?.let { return it }
        // The unlocked read serves the common cached case. The re-check under the lock means only
        // one RequestFactory is built and stored per method.
        return synchronized(methodCache) {
            methodCache[method] ?: ServiceMethod(method).also { methodCache[method] = it }
        }
    }

    private fun <T> validateServiceInterface(service: Class<T>) {
        if (!service.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        // Rejecting super-interfaces means the proxy only sees methods declared on service itself
        // or on Object.
        val check = service.interfaces
        if (check.isNotEmpty()) {
            throw IllegalArgumentException("API interfaces must not extend other interfaces.")
        }
    }

    private inner class TimeoutTransformer<T>(
        private val request: Request,
    ) : ObservableTransformer<T, T> {
        override fun apply(upstream: Observable<T>): ObservableSource<T> {
            return withTimeout(upstream)
        }

        fun withTimeout(upstream: Observable<T>): Observable<T> {
            // On timeout it cancels the pending request and signals an error
            val timeoutObservable =
                Observable.create { emitter: ObservableEmitter<T> ->
                    coreClient.cancelRequest(request.reqId)
                    Log.e(TAG, "Request Timeout! request: $request ")
                    emitter.onError(TimeoutException("Request Timeout! reqId: ${request.reqId}"))
                }
            // Work is subscribed on the io scheduler. timeout allows 30 s to the first item and
            // between items, then switches to timeoutObservable.
            return upstream.subscribeOn(Schedulers.io())
                .timeout(30, TimeUnit.SECONDS, timeoutObservable)
        }
    }

    /**
     * A getter, not a stored value: every read calls newRequestId.
     */
    val sessionId: String
        get() = coreClient.newRequestId()
}
