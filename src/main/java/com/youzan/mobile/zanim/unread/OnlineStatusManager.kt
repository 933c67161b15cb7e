/*
 * Keeps a per-channel cache of online-status info and a per-channel BehaviorSubject that pushes
 * each change to observers on the main thread. Status arrives three ways: an HTTP settings fetch
 * with timed retries, socket calls that change the status, and notices pushed over the connection.
 * Every update path writes the cache first and then emits on the channel's subject, but only if
 * one exists. A subject, and the connection listeners that feed it, are created only by the first
 * observeOnlineStatus call for that channel.
 */
package com.youzan.mobile.zanim.unread

import android.annotation.SuppressLint
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.connect.base.ConnectState
import com.youzan.mobile.connect.base.ProtocolConstants
import com.youzan.mobile.connect.wrapper.api.ConnectApi
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.api.ImApi
import com.youzan.mobile.zanim.frontend.msglist.online.OnlineStatus
import com.youzan.mobile.zanim.frontend.msglist.online.OnlineStatusInfo
import com.youzan.mobile.zanim.frontend.msglist.online.ResponseSettings
import com.youzan.mobile.zanim.frontend.msglist.tab.OnlineStatusApi
import com.youzan.mobile.zanim.image.NetworkHelper
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.notice.Notice
import com.youzan.mobile.zanim.model.notice.OnlineStatusChangedNotice
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Hashtable
import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
object OnlineStatusManager {

    /**
     * Built on first access and reused afterwards.
     */
    private val onlineStatusApi: OnlineStatusApi by lazy {
        ServiceFactory.getService(OnlineStatusApi::class.java)
    }

    /**
     * These getters read Factory again on every access instead of caching the result.
     */
    private val connectApi: ConnectApi
        get() = Factory.get().api

    private val socketApi: ImApi
        get() = Factory.get().socketApi

    /**
     * Both maps are keyed by channel. The subject replays its latest status to new subscribers,
     * but it has none until the first fetch or notice.
     */
    private val subjectMap = Hashtable<String, BehaviorSubject<OnlineStatusInfo>>()
    private val onlineStatusMap = Hashtable<String, OnlineStatusInfo>()
    /**
     * The all-false fallback is never changed in place, because updates go through copy, which
     * returns a new instance.
     */
    private val defaultStatus = OnlineStatusInfo(false, false, false, false)

    /**
     * With these values, a fetch fails after 20 counted retries spaced 5 seconds apart, which is
     * roughly 100 seconds of failures while the network is up.
     */
    private val retryIntervalSeconds = 5L
    private val maxRetryTimes = 20L
    /**
     * This counter lives on the singleton, so concurrent fetches for any channel share it and
     * reset it.
     */
    private var retryCount = 0

    private val gson = Factory.get().gson

    fun isOnline(channel: String): Boolean {
        // Only the web flag counts here. An unknown channel gives false.
        return onlineStatusMap[channel]?.webOnline ?: false
    }

    fun observeOnlineStatus(channel: String): Observable<OnlineStatusInfo> {
        // 监听channel状态变化
        var subject = subjectMap[channel]
        // Only the first call for a channel creates the subject and starts its listeners. Later
        // calls reuse that subject.
        if (subject == null) {
            subject = BehaviorSubject.create()
            subjectMap[channel] = subject
            listenForStatusChanges(channel)
        }
        return subject
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The lock covers only building the chain, not later emissions. After the socket call
     * succeeds, the full settings are fetched again and then cached and emitted. The observable
     * resolves to true.
     */
    @Synchronized
    fun setOnlineStatus(channel: String, onlineStatus: OnlineStatus): Observable<Boolean> =
            socketApi.setOnlineStatus(channel, onlineStatus.getState())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap { this.fetchOnlineStatus(channel) }
                    .map {
                        onlineStatusMap[channel] = it
                        subjectMap[channel]?.onNext(it)
                        true
                    }
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Updates locally without a refetch: web and mobile are cleared, and busy and the other fields
     * keep their cached values.
     */
    @Synchronized
    fun setWebOffline(channel: String): Observable<Boolean> =
            socketApi.setWebOffline(channel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        val state = onlineStatusMap[channel] ?: defaultStatus
                        val status = state.copy(webOnline = false, mobileOnline = false)
                        onlineStatusMap[channel] = status
                        subjectMap[channel]?.onNext(status)
                        true
                    }
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Fire-and-forget. The empty error handler discards fetch failures.
     */
    fun refreshOnlineStatus(channel: String) {
        fetchOnlineStatus(channel)
                .map {
                    onlineStatusMap[channel] = it
                    subjectMap[channel]?.onNext(it)
                }.subscribe({}, {})
    }

    /**
     * A missing entry is filled with the shared default, so the default is what later reads
     * return.
     */
    fun getOnlineStatus(channel: String): OnlineStatusInfo {
        val status = onlineStatusMap[channel] ?: defaultStatus
        onlineStatusMap[channel] = status
        return status
    }

    fun fetchOnlineStatus(channel: String): Observable<OnlineStatusInfo> =
            onlineStatusApi.fetchIMSettings()
                    .doOnSubscribe {
                        // Each new subscription starts its retry budget from zero.
                        retryCount = 0
                    }
                    .compose(ResponseTransformer<ResponseSettings>(
                            Factory.get().applicationContext))
                    .retryWhen { throwable ->
                        throwable.flatMap {
                            // Returning an error ends retryWhen, so the failure reaches the
                            // subscriber.
                            if (retryCount >= maxRetryTimes) {
                                Observable.error<Long>(Throwable("try max times"))
                            } else {
                                // 仅在网络可用时计入重试次数
                                if (NetworkHelper.isNetworkConnected(Factory.get().applicationContext)) {
                                    // Failures while the device is offline are not counted, so
                                    // retries every 5 seconds continue until the network returns.
                                    retryCount++
                                }
                                Observable.timer(retryIntervalSeconds, TimeUnit.SECONDS)
                            }
                        }
                    }
                    .doOnEach {
                        // Any notification, including a success, clears the counter.
                        retryCount = 0
                    }
                    .map { responseSettings ->
                        val status = responseSettings.data!!
                        status
                    }
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Neither subscription is ever disposed, so both listeners stay active as long as their source
     * streams emit.
     */
    private fun listenForStatusChanges(channel: String) {
        // 收到该连接状态码后重新拉取在线状态
        connectApi.observeCode()
                .observeOn(Schedulers.io())
                .filter { it == ConnectState.maxReceiveChanged }
                .flatMap { fetchOnlineStatus(channel) }
                .subscribe({
                    // Each matching connection code starts a new fetch. Results overwrite the
                    // cache in the order they arrive.
                    onlineStatusMap[channel] = it
                    subjectMap[channel]?.onNext(it)
                }, Throwable::printStackTrace)

        // 监听处理接收 notice
        connectApi.observeResponses()
                .observeOn(Schedulers.io())
                .filter { it.reqType == 11 }
                .map {
                    // The anonymous TypeToken subclass supplies Gson with the Message type for
                    // parsing the body.
                    gson.fromJson<Message>(it.body, object : TypeToken<Message>() {

                    }.type)
                }
                .filter { it.type == "notice" }
                .map { gson.fromJson(it.body, Notice::class.java) }
                .filter { it.noticeType == ProtocolConstants.onlineStatusChanged } // onlineStatusChange noticeType
                .doOnError {
                    // retry below resubscribes after this log, so one bad payload does not stop
                    // the listening.
                    Log.e("ZanIM", "Error Occur in " + javaClass.simpleName, it)
                }
                .retry()
                .subscribe({
                    val notice = it as OnlineStatusChangedNotice
                    // The notice overwrites only the web, busy and mobile fields and keeps the
                    // rest of the cached entry. It updates the channel this listener was started
                    // for.
                    val state = onlineStatusMap[channel] ?: defaultStatus
                    val status = state.copy(webOnline = notice.webOnline, busy = notice.busy,
                            mobileOnline = notice.mobileOnline)
                    onlineStatusMap[channel] = status
                    subjectMap[channel]?.onNext(status)
                }, Throwable::printStackTrace)
    }

}
