/*
 * A screen-scoped ViewModel that keeps the live state of a message tab's header for one channel:
 * reception counts, online status, an authentication hint, hold alerts and errors. It opens three
 * long-lived streams at construction: online status, pushed notices that trigger a count refetch,
 * and connection auth codes. Public methods start one-off requests whose results come back through
 * the same LiveData fields. Values are published with postValue, so background-thread callbacks
 * can update observers.
 */
package com.youzan.mobile.zanim.frontend.msglist.tab

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.connect.base.ConnectState
import com.youzan.mobile.connect.base.ProtocolConstants
import com.youzan.mobile.connect.wrapper.api.ConnectApi
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.api.ImApi
import com.youzan.mobile.zanim.frontend.msglist.online.OnlineStatus
import com.youzan.mobile.zanim.frontend.msglist.reception.ReceptionStatus
import com.youzan.mobile.zanim.model.ImMessage
import com.youzan.mobile.zanim.model.notice.Notice
import com.youzan.mobile.zanim.unread.OnlineStatusManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

@SuppressLint("CheckResult")
class MessageTabHeaderPresenter(app: Application, private val channel: String) :
        AndroidViewModel(app) {

    companion object {
        fun createFactory(application: Application, channel: String): ViewModelProviders.DefaultFactory =
                ViewModelFactory(application, channel, application)

        /**
         * Builds a presenter bound to the given channel when the requested class is assignable
         * from this presenter, and otherwise falls back to the default factory behaviour.
         */
        class ViewModelFactory(private val app: Application, private val channel: String, application: Application) : ViewModelProviders.DefaultFactory(application){
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return when {
                    MessageTabHeaderPresenter::class.java.isAssignableFrom(modelClass) ->
                        MessageTabHeaderPresenter(app, channel) as T
                    else -> super.create(modelClass)
                }
            }
        }
    }

    /**
     * Subclasses that capture the generic type, so Gson can read the full type at runtime.
     */
    class MessageTypeToken : TypeToken<ImMessage>()
    class NoticeTypeToken : TypeToken<Notice>()

    val countsLiveData = MutableLiveData<ReceptionStatus>()
    val holdAlertLiveData = MutableLiveData<Any>()
    private val errorMutableLiveData = MutableLiveData<Throwable>()
    val errorLiveData: LiveData<Throwable>
        get() = errorMutableLiveData
    val unreadCountLiveData = MutableLiveData<Int>()
    val channelHintLiveData = MutableLiveData<String>()
    val onlineStatusLiveData = MutableLiveData<OnlineStatus>()

    private val messageService: ConnectApi = ImFactory.instance.wrapperApi
    private val zanimApi: ImApi = ImFactory.instance.chatApi
    private val gson: Gson = ImFactory.instance.gson
    private val channelSubscription: Disposable
    private val noticeSubscription: Disposable
    private val permissionSubscription: Disposable
    /**
     * The last known counts, seeded with zeros in init and replaced by refreshCounts or changed in
     * place by setReceptionStatus.
     */
    private var counts: ReceptionStatus

    init {
        channelSubscription = OnlineStatusManager.observeOnlineStatus(channel).subscribe({
            onlineStatusLiveData.postValue(it.status)
        }, {  })

        // Pushed responses are parsed in two stages: the body becomes an ImMessage, and the
        // content of a notice message becomes a Notice. Only notices about max-receive or
        // waiting-queue changes pass, and retry resubscribes after any error, such as bad JSON, so
        // the stream keeps running.
        noticeSubscription = messageService.observeResponses()
                .observeOn(io.reactivex.schedulers.Schedulers.single())
                .filter { !TextUtils.isEmpty(it.body) }
                .filter { it.reqType == 11 }
                .map { gson.fromJson<ImMessage>(it.body, MessageTypeToken().type) }
                .filter { it.messageType == "notice" }
                .map { gson.fromJson<Notice>(it.content, NoticeTypeToken().type) }
                .filter { it.noticeType == ProtocolConstants.maxReceiveChanged || it.noticeType == ProtocolConstants.waitingReduced || it.noticeType == ProtocolConstants.waitingAdded }
                .doOnError { Log.e("ZanIM", "Error Occur in ${javaClass.simpleName}", it) }
                .retry()
                .subscribe(this::updateReception) {  }

        // Auth codes become hint text, and only the authFailed branch yields text that passes the
        // isEmpty check below, so a successful auth posts nothing.
        permissionSubscription = messageService.observeCode().filter { it == ConnectState.authSuccess || it == ConnectState.authFailed }
                .map {
                    when (it) {
                        ConnectState.authFailed -> "鉴权失败"
                        ConnectState.authSuccess -> ""
                        else -> ""
                    }
                }.subscribe({
                    if (!TextUtils.isEmpty(it)) {
                        channelHintLiveData.postValue(it)
                    }
                }) {  }
        // Observers get zero counts before the first refreshCounts finishes.
        counts = ReceptionStatus(0, 0, 0)
        countsLiveData.postValue(ReceptionStatus(0, 0, 0))
    }

    fun refreshCounts() {
        zanimApi.fetchUnreadCount(channel).subscribe({
            // The waiting figure adds waiting and queuing, so 2 waiting plus 3 queuing shows as 5.
            counts = ReceptionStatus(it.receptionCount, it.waitingCount + it.queuingCount, it.maxCount)
            countsLiveData.postValue(counts)
        }, {  })
    }

    /**
     * The notice only signals that counts changed; its contents are not read, and the full counts
     * are fetched again.
     */
    private fun updateReception(notice: Notice) {
        // refresh
        refreshCounts()
    }

    fun updateOnlineStatus(oldStatus: OnlineStatus, newStatus: OnlineStatus) {
        OnlineStatusManager.setOnlineStatus(channel, newStatus)
                .observeOn(io.reactivex.schedulers.Schedulers.single())
                .subscribe({
                }, {
                    it.printStackTrace()
                })
    }

    fun subscribePermission(): Disposable {
        return zanimApi.resumeReception(channel).subscribe({

        }, { })
    }

    fun clearHoldStatus(oldStatus: OnlineStatus) {
        OnlineStatusManager.setWebOffline(channel)
                .subscribe({

                }, {

                })
    }

    /**
     * The current status is fetched first, so isOnline is checked after that fetch. A HOLD request
     * while online posts a hold alert with a null value as a bare signal. Otherwise the HOLD
     * status is set directly, and every other new status is ignored.
     */
    fun handleHoldStatus(oldStatus: OnlineStatus, newStatus: OnlineStatus) {
        // React only when the new online status is HOLD
        OnlineStatusManager.fetchOnlineStatus(channel).subscribe(Consumer {
            when(newStatus) {
                OnlineStatus.HOLD -> {
                    if (OnlineStatusManager.isOnline(channel)){
                        holdAlertLiveData.postValue(null)
                    } else {
                        updateOnlineStatus(oldStatus, newStatus)
                    }
                }
                else -> {
                }

            }
        }, Consumer { it.printStackTrace() })
    }

    /**
     * showLoading runs on subscribe and dismissLoading on terminate, so the loader closes after
     * both success and error. On success the shared counts object is changed in place and posted
     * again, so observers get the same instance with a new max. Failures are sent to
     * errorLiveData.
     */
    fun setReceptionStatus(newStatus: Int, showLoading: () -> Unit, dismissLoading: () -> Unit) {
        zanimApi.setMaxConversations(channel, newStatus)
                .doOnSubscribe {
                    showLoading()
                }
                .doOnTerminate {
                    dismissLoading()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    counts.max = newStatus
                    countsLiveData.postValue(counts)
                }, {
                    errorMutableLiveData.postValue(it)
                })
    }

    /**
     * Only the three subscriptions created in init are held here and disposed.
     */
    override fun onCleared() {
        channelSubscription.dispose()
        noticeSubscription.dispose()
        permissionSubscription.dispose()
        super.onCleared()
    }
}
