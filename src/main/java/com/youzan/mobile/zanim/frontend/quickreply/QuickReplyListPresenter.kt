/*
 * Backs the quick-reply screens as an AndroidViewModel that turns repository DataSource factories
 * into LiveData of PagedList and handles picks made in the list. The fresh and group lists are
 * built once per ViewModel and shared by every observer, while a per-admin list is built anew on
 * each request. A selected or exported reply is broadcast within the app, with its message under
 * the "content" extra.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.paging.DataSource
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.youzan.mobile.zanim.model.QuickReply
import io.reactivex.functions.Consumer

@SuppressLint("CheckResult")
class QuickReplyListPresenter(app: Application, private val repository: QuickReplyRepository) : AndroidViewModel(app), QuickReplySelectListener {
    private val localBroadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(app)

    private val freshFactory: DataSource.Factory<Int, QuickReply> = repository.getQuickReplyFactory()
    /**
     * All three lists share one paging config: no placeholders, pages of 30, and a prefetch
     * distance of 2. With 30 rows loaded, the next page is requested once one of the last 2 loaded
     * rows is accessed.
     */
    private val freshList: LiveData<PagedList<QuickReply>> = LivePagedListBuilder<Int, QuickReply>(freshFactory, PagedList.Config.Builder().setEnablePlaceholders(false).setPrefetchDistance(2).setPageSize(30).build()).build()

    private val groupFactory: DataSource.Factory<Int, QuickReply> = repository.getAllQuickReplyByAdminId()
    private val groupList: LiveData<PagedList<QuickReply>> = LivePagedListBuilder<Int, QuickReply>(groupFactory, PagedList.Config.Builder().setEnablePlaceholders(false).setPrefetchDistance(2).setPageSize(30).build()).build()

    fun getFreshList(): LiveData<PagedList<QuickReply>> {
        return freshList
    }

    fun getGroupList(): LiveData<PagedList<QuickReply>> {
        return groupList
    }

    /**
     * 获得用户管理组的列表
     */
    fun getQuickRepliesByAdmin(adminId: String): LiveData<PagedList<QuickReply>> {
        val factory: DataSource.Factory<Int, QuickReply> = repository.getAllQuickReplyByAdminId(adminId)
        return LivePagedListBuilder<Int, QuickReply>(factory, PagedList.Config.Builder().setEnablePlaceholders(false).setPrefetchDistance(2).setPageSize(30).build()).build()
    }

    /**
     * 记录使用
     */
    private fun recordUsage(id: Long) {
        // The repository call runs on the IO scheduler. Both consumers are empty, so the returned
        // Int and any error are discarded.
        repository.deleteQuickReply(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(Consumer<Int> { }, Consumer<Throwable> { })
    }

    override fun onReplySelected(quickReply: QuickReply) {
        val content: String = quickReply.message
        recordUsage(quickReply.rowId)

        // LocalBroadcastManager delivers only to receivers registered in this process.
        val intent = Intent("SELECT_QUICKREPLY")
        intent.putExtra("content", content)
        localBroadcastManager.sendBroadcast(intent)
    }

    override fun onReplyExport(quickReply: QuickReply) {
        val content: String = quickReply.message
        recordUsage(quickReply.rowId)
        // This matches onReplySelected except for the action name, which lets receivers tell a
        // pick from a send.
        val intent = Intent("SEND_QUICKREPLY")
        intent.putExtra("content", content)
        localBroadcastManager.sendBroadcast(intent)
    }

    companion object
}
