/*
 * Holds signals that the message screens can share through a ViewModel. Each trigger posts a new
 * Any, so observers see a new value every time.
 */
package com.youzan.mobile.zanim.frontend.msglist.tab

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.youzan.mobile.zanim.SingleLiveEvent
import com.youzan.mobile.zanim.model.Conversation

class MessageFragmentBridge : ViewModel() {
    val reloadLiveData = MutableLiveData<Any>()

    val refreshLiveData = MutableLiveData<Any>()

    val noticeLiveData = MutableLiveData<Any>()

    /**
     * A SingleLiveEvent is used here instead of the MutableLiveData used by the other three
     * signals.
     */
    val customerLiveData = SingleLiveEvent<Conversation>()

    fun triggerReload() = reloadLiveData.postValue(Any())

    fun triggerRefresh() = refreshLiveData.postValue(Any())

    fun triggerNotice() = noticeLiveData.postValue(Any())

    fun setCustomer(customer: Conversation) = customerLiveData.postValue(customer)
}
