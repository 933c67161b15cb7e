package com.youzan.mobile.zanim.lifecycle

import android.annotation.SuppressLint
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.zanim.ZanLog
import com.youzan.mobile.zanim.api.UnreadWhiteListService
import io.reactivex.schedulers.Schedulers

/**
 * Built-in callback of ZanIMManager holding the unread white list (ids from
 * youzan.message.get.msg.state/1.0.0/config): conversations whose id contains one of them neither
 * count as unread nor offer evaluation. Loaded when the IM session starts or resumes, cleared on
 * stop.
 */
object UnreadWhiteListManager : LifecycleCallbacks {

    @Volatile
    private var whiteList: List<Long> = emptyList()

    @JvmStatic
    fun getWhiteList(): List<Long> = whiteList

    @SuppressLint("CheckResult")
    private fun load() {
        ServiceFactory.create(UnreadWhiteListService::class.java).fetchUnreadWhiteList()
                .subscribeOn(Schedulers.io())
                .subscribe({
                    whiteList = it.items ?: emptyList()
                }, {
                    ZanLog.log("UnreadWhiteListManager", "load white list failed: ${it.message}")
                })
    }

    override fun onStart() = load()

    override fun onEnterForeground() {
    }

    override fun onEnterBackground() = load()

    override fun onResume() = load()

    override fun onStop() {
        whiteList = emptyList()
    }
}
