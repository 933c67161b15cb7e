/*
 * Holds the quick-reply screen's state and runs its server calls. Each call goes through
 * ErrorMapper on the io scheduler and raises loadingData while it runs. Results and errors go to
 * LiveData with postValue, because the callbacks arrive off the main thread. Two lists are kept:
 * replyList is the last full list from the server, while replyListLive holds what is shown, which
 * a search may have filtered. Deletes update both lists, and searches filter replyList locally.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ErrorMapper
import com.youzan.mobile.zanim.frontend.conversation.model.QuickReply
import com.youzan.mobile.zanim.frontend.conversation.remote.QuickReplyAPI
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * JvmOverloads also yields an (Application)-only constructor, the shape the default
 * AndroidViewModel factory needs; a caller can pass its own QuickReplyAPI instead.
 */
class QuickReplyPresenter@JvmOverloads constructor(
        app: Application,
        private val quickReplyAPI: QuickReplyAPI = ServiceFactory.create(QuickReplyAPI::class.java)
) : AndroidViewModel(app) {

    private val replyListLive = MutableLiveData<List<QuickReply>>()
    private val savedReplyLive = MutableLiveData<QuickReply>()
    private val loadingLive = MutableLiveData<Boolean>()
    private val errorLive = MutableLiveData<Throwable>()

    val replyListData: LiveData<List<QuickReply>>
        get() = replyListLive

    val savedReplyData: LiveData<QuickReply>
        get() = savedReplyLive

    val loadingData: LiveData<Boolean>
        get() = loadingLive

    val errorData: LiveData<Throwable>
        get() = errorLive

    /**
     * Source for local search; it stays null until a load succeeds, and a load with no response
     * sets it back to null.
     */
    private var replyList: List<QuickReply>? = null

    fun loadQuickReplies() {
        quickReplyAPI.queryQuickReply()
                .compose(ErrorMapper(getApplication<Application>()))
                .doOnSubscribe { loadingLive.postValue(true) }
                .doOnTerminate { loadingLive.postValue(false) }
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            // A missing response posts null as the shown list and clears the
                            // search source.
                            val list = it.response?.quickReplyList
                            replyList = list
                            replyListLive.postValue(list)
                        },
                        {
                            errorLive.postValue(it)
                        }
                )
    }

    fun saveQuickReply(content: String) {
        quickReplyAPI.saveQuickReply("text", content)
                .compose(ErrorMapper(getApplication<Application>()))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { loadingLive.postValue(true) }
                .doOnTerminate { loadingLive.postValue(false) }
                .subscribe(
                        {
                            // Only the saved reply is published; neither list gets the new entry
                            // here.
                            savedReplyLive.postValue(it.response?.data)
                        },
                        {
                            errorLive.postValue(it)
                        }
                )
    }

    fun modifyQuickReply(content: String, id: Long) {
        quickReplyAPI.modifyQuickReply(id, "text", content)
                .compose(ErrorMapper(getApplication<Application>()))
                .doOnSubscribe { loadingLive.postValue(true) }
                .doOnTerminate { loadingLive.postValue(false) }
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            savedReplyLive.postValue(it.response?.data)
                        },
                        {
                            errorLive.postValue(it)
                        }
                )
    }

    fun deleteQuickReply(id: Long) {
        quickReplyAPI.deleteQuickReply(id)
                .compose(ErrorMapper(getApplication<Application>()))
                .doOnSubscribe { loadingLive.postValue(true) }
                .doOnTerminate { loadingLive.postValue(false) }
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            // Works on the list currently shown; when nothing is shown or the id
                            // is not in it, nothing is posted and replyList stays unchanged.
                            // Example: with [1, 2, 3] shown, deleting 2 posts [1, 3].
                            val list = replyListLive.value ?: return@subscribe
                            val tempList = list.toMutableList()
                            val model = tempList.find { it.id == id }
                            model ?: return@subscribe
                            tempList.remove(model)
                            // Both copies are updated so a later search cannot bring back the
                            // deleted reply; the full copy keeps the replies the search hid.
                            replyList = replyList?.filter { it.id != id }
                            replyListLive.postValue(tempList.toList())
                        },
                        {
                            errorLive.postValue(it)
                        }
                )
    }

    // Filters the last loaded list locally (none loaded yet finds nothing); an empty keyword
    // reloads it from the server.
    fun searchQuickReplies(keyword: String) {
        if (keyword.isEmpty()) {
            loadQuickReplies()
            return
        }
        // Takes a snapshot of replyList at call time; the filter then runs on the computation
        // thread.
        Observable.just<List<QuickReply>>(replyList ?: listOf())
                .subscribeOn(Schedulers.computation())
                .doOnSubscribe { loadingLive.postValue(true) }
                .doOnTerminate { loadingLive.postValue(false) }
                .map(KeywordFilter(keyword))
                .subscribe {
                    // Posts a fresh copy, so observers get a list of their own rather than the
                    // filter's result.
                    replyListLive.postValue(it.toList())
                }
    }

    private class KeywordFilter(private val keyword: String) : Function<List<QuickReply>, List<QuickReply>> {

        override fun apply(t: List<QuickReply>): List<QuickReply> = filterByKeyword(t)

        private fun filterByKeyword(list: List<QuickReply>): List<QuickReply> {
            // Case-sensitive substring match: the keyword "Hi" keeps "Hi there" but not "hi
            // there", and the order of the source list is kept.
            return list.filter { it.content!!.contains(keyword) }
        }
    }
}
