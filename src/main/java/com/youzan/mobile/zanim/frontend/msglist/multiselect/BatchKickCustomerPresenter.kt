/*
 * Pages a channel's conversations from MessageListRepository into an in-memory list, lets the user
 * flip or bulk-set a selected flag on each entry, and closes the selected conversations through
 * chatApi. The loading and hasMore flags gate refresh and loadMore, and each page request uses the
 * current list size as its offset. Every change to items happens under the instance lock and is
 * followed by posting a fresh copy of the list. The selected count is then recomputed in a
 * separate computation-thread task. A nested factory passes the Application and channel into the
 * constructor.
 */
package com.youzan.mobile.zanim.frontend.msglist.multiselect

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.frontend.msglist.list.MessageItemEntity
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListRepository
import com.youzan.mobile.zanim.frontend.msglist.list.formatForUI
import com.youzan.mobile.zanim.image.TimeFormatter
import com.youzan.mobile.zanim.util.replaceFirstItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * 消息中心 批量踢出 Presenter
 */
@SuppressLint("CheckResult")
class BatchKickCustomerPresenter(app: Application, private val channel: String) : AndroidViewModel(app) {


    private val repository = MessageListRepository()
    /**
     * Page size sent with each fetch. Because the offset is items.size, after two full pages the
     * third request starts at offset 100.
     */
    private val pageSize = 50
    /**加载分页中*/
    @Volatile
    private var loading = false
    /**远端是否有更多的数据*/
    @Volatile
    private var hasMore = true

    /**List datas*/
    private val items = mutableListOf<MessageItemEntity>()
    /**
     * Every post hands observers a copy made with toList, so later in-place changes to items do
     * not reach a list already delivered.
     */
    private val _itemsLiveData = MutableLiveData<List<MessageItemEntity>>()
    private val _errorLiveData = MutableLiveData<Throwable>()
    private val _emptyLiveData = MutableLiveData<Boolean>()
    private val _selectedCountLiveData = MutableLiveData<Int>()

    val isLoading: Boolean
        get() = loading

    val selectedCountLiveData: LiveData<Int> = _selectedCountLiveData

    val itemsLiveData: LiveData<List<MessageItemEntity>> = _itemsLiveData

    val errorLiveData: LiveData<Throwable> = _errorLiveData

    val emptyLiveData: LiveData<Boolean> = _emptyLiveData

    init {
        // Gives observers a count of 0 before any selection happens.
        _selectedCountLiveData.postValue(0)
    }

    /**
     * 刷新（重新从网络获取）
     */
    @Synchronized
    fun refresh() {
        // A refresh requested while a page is in flight is dropped, not queued.
        if (loading) {
            return
        }
        loading = true
        // reset the BatchKickPresenter
        hasMore = true
        // Emptying the list also resets the offset that loadPage sends to 0.
        items.clear()
        loadPage(true)
    }

    /**
     * 加载下一页
     */
    @Synchronized
    fun loadMore() {
        if (loading) {
            return
        }
        // Becomes false once a fetched page comes back empty.
        if (!hasMore) {
            return
        }
        loading = true
        loadPage(false)
    }

    private fun loadPage(isRefresh: Boolean) {
        // Offset is items.size, so pages depend on items only growing through this method between
        // requests.
        repository.fetchMessages(pageSize, items.size, channel)
                .observeOn(Schedulers.computation())
                .map { listFromServer ->
                    if (listFromServer.conversations.isEmpty()) {
                        // Only an empty page stops paging. A short, non-empty page leaves hasMore
                        // true, so the end is found with one extra request.
                        hasMore = false
                    } else if (listFromServer.conversations.isNotEmpty()) {
                        hasMore = true
                    }

                    // 转成 Entities
                    val modelsFromServer = listFromServer.conversations.map {
                        // The relative time string is built here on the computation thread rather
                        // than at bind time.
                        val entity = MessageItemEntity(it).apply {
                            // 事先拿到 time 的字符串
                            lastMessageTimeString = TimeFormatter.formatRelativeDate(lastMessageTimeLong)
                        }
                        // 转成用于 UI 显示的 data field
                        formatForUI(entity)
                    }
                    modelsFromServer
                }
                .subscribe({ list ->
                    if (list.isNullOrEmpty()) {
                        // An empty first page posts the empty state. An empty later page just ends
                        // paging without touching the UI.
                        if (isRefresh) {
                            //empty result at first page is empty
                            _emptyLiveData.postValue(true)
                        }
                        loading = false
                    } else {
                        // Takes the lock because the selection methods rewrite items on other
                        // threads.
                        synchronized(this) {
                            items.addAll(list)
                            _itemsLiveData.postValue(items.toList())
                        }
                        loading = false
                    }
                }, { e ->
                    _errorLiveData.postValue(e)
                    e.printStackTrace()
                    // The loading flag is reset on failure so refresh or loadMore can retry.
                    // hasMore is left as it was.
                    loading = false
                })
    }

    /**
     * 切换选中变化
     */
    fun toggleSelection(item: MessageItemEntity) {
        Observable.fromCallable {
            synchronized(this) {
                // If the entry is no longer in the list, for example after a refresh, the throw
                // ends the task in the empty error handler. Nothing is posted and the count is not
                // updated.
                val selectedEntity = items.firstOrNull { it.conversationId == item.conversationId }
                        ?: throw Throwable()
                // The entry is swapped for a copy with the flag flipped instead of being changed
                // in place.
                items.replaceFirstItem(selectedEntity, selectedEntity.copy(selected = !selectedEntity.selected))
                _itemsLiveData.postValue(items.toList())
            }
            // Runs after the lock is released and schedules its own task.
            updateSelectedCount()
        }.subscribeOn(Schedulers.computation()).subscribe({}, {})
    }

    /**
     * 全选
     */
    fun selectAll() {
        Observable.fromCallable {
            synchronized(this) {
                // Rebuilds every entry as a copy with the flag set, then refills the same list
                // object.
                val newItems = items.map { it.copy(selected = true) }
                items.clear()
                items.addAll(newItems)
                _itemsLiveData.postValue(items.toList())
            }
            updateSelectedCount()
        }.subscribeOn(Schedulers.computation()).subscribe({}, {})
    }

    /**
     * 取消全选
     */
    fun deselectAll() {
        Observable.fromCallable {
            synchronized(this) {
                val newItems = items.map { it.copy(selected = false) }
                items.clear()
                items.addAll(newItems)
                _itemsLiveData.postValue(items.toList())
            }
            updateSelectedCount()
        }.subscribeOn(Schedulers.computation()).subscribe({}, {})
    }

    fun kickSelected(callBack: (Boolean) -> Unit) {
        // Takes a snapshot of the selection under the lock. If nothing is selected, an empty id
        // array is still sent.
        val selectItems = synchronized(this) { items.filter { it.selected } }
        val selectIds = selectItems.map { it.conversationId }
        Factory.get().chatApi.batchCloseConversations(channel, selectIds.toTypedArray())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The callback runs on the main thread. The closed conversations stay in items
                    // until the next refresh.
                    callBack(true)
                }, {
                    callBack(false)
                })
    }


    /**
     * Counts the selected entries under the lock and posts the number from a computation thread.
     */
    private fun updateSelectedCount() {
        Observable.fromCallable {
            val selectedCount = synchronized(this) {
                items.filter { it.selected }
                        .count()
            }
            _selectedCountLiveData.postValue(selectedCount)
        }.subscribeOn(Schedulers.computation())
                .subscribe({}, {})
    }

    companion object {
        fun createFactory(app: Application, channel: String): ViewModelProviders.DefaultFactory {
            return PresenterFactory(app, channel, app)
        }

        private class PresenterFactory constructor(private val app: Application, private val channel: String, application: Application) : ViewModelProviders.DefaultFactory(application) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Builds the presenter by reflection through its (Application, String)
                // constructor. Any other class falls back to the default factory.
                if (BatchKickCustomerPresenter::class.java.isAssignableFrom(modelClass)) {
                    return modelClass.getConstructor(Application::class.java, String::class.java)
                            .newInstance(app, channel)
                }
                return super.create(modelClass)
            }
        }
    }
}
