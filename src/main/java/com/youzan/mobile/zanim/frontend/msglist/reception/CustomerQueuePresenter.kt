/*
 * Pages the queue of waiting customers for one channel from ReceptionRepository, turns each
 * conversation into a WaitingCustomer row with a wait-time label, and publishes the growing list
 * through queueLiveData. refresh clears all state and reloads from offset zero, while loadNextPage
 * appends the next page. Both set the loading flag before calling loadQueue, and its subscriber
 * clears the flag on success or error. acceptConversation looks up a loaded conversation and asks
 * the repository to accept it. On success it broadcasts a message-list refresh, removes the entry
 * from both lists and calls back.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.text.Html
import android.text.Spanned
import android.widget.Toast

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.msglist.list.MessageItemEntity
import com.youzan.mobile.zanim.frontend.msglist.list.formatForUI
import com.youzan.mobile.zanim.model.Conversation
import com.youzan.mobile.zanim.util.ThemeUtils
import com.youzan.mobile.zanim.util.removeFirstWhen

import java.util.concurrent.CopyOnWriteArrayList

@SuppressLint("CheckResult")
class CustomerQueuePresenter(app: Application, private val channel: String) : AndroidViewModel(app) {

    companion object {
        /**
         * The default factory can only pass Application, so this factory supplies the channel as
         * well.
         */
        fun createFactory(app: Application, channel: String): ViewModelProviders.DefaultFactory = ViewModelFactory(app, channel, app)
        internal class ViewModelFactory(private val app: Application, private val channel: String, application: Application) : ViewModelProviders.DefaultFactory(application) {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (CustomerQueuePresenter::class.java.isAssignableFrom(modelClass)) {
                    // Needs a public (Application, String) constructor, which is found by
                    // reflection; other model classes fall back to the default creation.
                    return modelClass.getConstructor(Application::class.java, String::class.java).newInstance(app, channel)
                }
                return super.create(modelClass)
            }
        }
    }

    /**
     * Page length sent with each fetch; the offset comes from the current queue size.
     */
    private val pageSize = 50

    @Volatile
    private var loading = false

    @Synchronized
    fun isLoading() = loading

    // Builds the "waited for" label, with the numbers shown in the theme's primary color.
    private fun buildWaitText(activity: Activity?, startTime: Long): Spanned {
        // Example: 3725 seconds gives second 5, min 125/60 = 2, hour 1 and day 0, which shows
        // 1小时2分钟. The activity is asserted non-null on the next line, so a null activity throws
        // here.
        val diff = (System.currentTimeMillis() - startTime) / 1000
        val second = diff % 60
        val min = (diff % (3600)) / 60
        val hour = (diff % (3600 * 24)) / 3600
        val day = diff / (3600 * 24)
        val color = ContextCompat.getColor(activity!!, ThemeUtils.resolveThemeAttrResId(activity, R.attr.zanim_primaryColor))
        val dayText = if (day == 0L) "" else "<font color=$color>$day</font>天"
        val hourText = if (hour == 0L) "" else "<font color=$color>$hour</font>小时"
        val minText = if (min == 0L) "" else "<font color=$color>$min</font>分钟"
        val secondText = "<font color=$color>$second</font>秒"
        // Seconds appear only when day, hour and minute are all zero, so waits under a minute show
        // seconds alone.
        val text = "<span>已等待${when {
            day != 0L || hour != 0L || min != 0L -> "$dayText$hourText$minText"
            else -> secondText
        }}</span>"
        return Html.fromHtml(text)
    }

    /**
     * Rows for display; conversations keeps the matching raw Conversation objects that
     * acceptConversation looks up by id.
     */
    private val queue = CopyOnWriteArrayList<WaitingCustomer>()
    val queueLiveData = MutableLiveData<List<WaitingCustomer>>()

    private val conversations = CopyOnWriteArrayList<Conversation>()

    private val repository = ReceptionRepository()

    private var hasMore = true
    fun loadQueue(activity: Activity?) {
        // The offset is queue.size, so after refresh clears the queue it is 0, and after one full
        // page it is 50.
        repository.fetchQueue(channel, pageSize, queue.size)
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .map {
                    // Only an empty page ends paging, so stopping needs one extra request that
                    // returns nothing.
                    hasMore = it.conversations.isNotEmpty()
                    it
                }
                .map {
                    conversations.addAll(it.conversations)
                    it.conversations.map {
                        WaitingCustomer(it.conversationId,
                                it.avatar ?: "",
                                it.userName ?: "",
                                formatForUI(MessageItemEntity(it)).content ?: "", it.userType,
                                buildWaitText(activity, it.createdTime))
                    }.toList()
                }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // The LiveData gets a copy, so later changes to queue do not change a list
                    // already published.
                    queue.addAll(it)
                    queueLiveData.postValue(queue.toList())
                    loading = false
                }, {
                    it.printStackTrace()
                    // On error, hasMore and queue stay unchanged, so the next loadNextPage asks
                    // for the same offset again.
                    loading = false
                })
    }

    fun refresh(activity: Activity?) {
        // The flag is set here, not in loadQueue, so a call made during a load is dropped.
        if (loading) return
        loading = true
        hasMore = true
        queue.clear()
        conversations.clear()
        loadQueue(activity)
    }

    fun loadNextPage(activity: Activity?) {
        if (loading) return
        when {
            // This branch is reached only when no load is running, so hasMore alone decides
            // whether to start a load or return.
            !loading && hasMore -> loading = true
            !loading && !hasMore -> {
                loading = false
                return
            }
        }
        loadQueue(activity)
    }

    fun acceptConversation(conversationId: String, success: (Conversation) -> Unit) {
        // An id that is not among the loaded conversations does nothing: there is no request,
        // callback or toast.
        conversations.firstOrNull {
            it.conversationId == conversationId
        }?.let { conversation ->
            repository.acceptConversation(conversationId, channel)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({
                        LocalBroadcastManager.getInstance(getApplication<Application>()).sendBroadcast(Intent("com.youzan.mobile.zanim.refreshMessageList"))
                        queue.removeFirstWhen {
                            it.conversationId == conversationId
                        }
                        conversations.removeFirstWhen {
                            it.conversationId == conversationId
                        }
                        queueLiveData.postValue(queue.toList())
                        success(conversation)
                    }, {
                        // On failure the entry stays in both lists, so the customer can be
                        // accepted again later.
                        Toast.makeText(getApplication<Application>(), "接入失败", Toast.LENGTH_LONG).show()
                        it.printStackTrace()
                    })
        }
    }
}
