/*
 * Backs a quick-reply settings screen: it loads personal or team groups, marks one as selected,
 * fetches that group's replies and publishes them through LiveData for observers. loadGroups must
 * emit before selectGroup is called, because groupSelectList is only assigned in loadGroups'
 * subscriber. Each selection rebuilds both the plain reply list and a paged list (page size 30,
 * prefetch distance 2, no placeholders) for the chosen group. deleteReplies deletes on the server
 * first and then in the local repository, with a toast on success. onCleared disposes the group
 * and reply subscriptions.
 */
package com.youzan.mobile.zanim.frontend.quickreply.replymanage

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import android.widget.Toast

import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserSession
import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity
import com.youzan.mobile.zanim.frontend.groupmanage.GroupManageService
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyDeleteResponse
import com.youzan.mobile.zanim.frontend.quickreply.GroupRepository
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyEditService
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyRepository
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuickReplySettingTypedFragment.Companion.GroupSelectEntity
import com.youzan.mobile.zanim.model.QuickReply

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

class QuicklyReplySettingsPresenter(app: Application,
                                    private val replyRepository: QuickReplyRepository,
                                    private val userId: Long,
                                    private val groupRepository: GroupRepository) :
        AndroidViewModel(app) {

    private var quickReplyDisposable: Disposable? = null
    private var groupDisposable: Disposable? = null
    /**
     * Index of the last selected group, read by loadGroups to pick which group to mark after a
     * reload.
     */
    private var selectedIndex = 0

    val appContext: Application
        get() {
            return getApplication()
        }
    private val replyEditService = ServiceFactory.create(QuickReplyEditService::class.java)

    val groupSelectLiveData = MutableLiveData<List<GroupSelectEntity>>()
    val replyListLiveData = MutableLiveData<List<QuickReply>>()
    val pagedListLiveData = MutableLiveData<LiveData<PagedList<QuickReply>>>()

    /**
     * Copy of the last non-empty group list, used by selectGroup to post new selection entities.
     */
    private val groupEntities = mutableListOf<GroupEntity>()
    /**
     * Reading this before loadGroups' first emission throws UninitializedPropertyAccessException.
     */
    private lateinit var groupSelectList: List<GroupSelectEntity>

    /**
     * Replaced on every group load or selection, so observers must switch to the newest value
     * posted on pagedListLiveData.
     */
    private lateinit var frequentlyQuickReplyData: LiveData<PagedList<QuickReply>>

    /**
     * Any type other than personalType() is treated as team.
     */
    fun loadGroups(type: Int) {
        val rxRes = if (type == GroupManageService.TYPES.personalType()) {
            groupRepository.queryAllPersonalGroups()
        } else {
            groupRepository.queryAllTeamGroups()
        }
        // Empty lists are dropped here, so the subscriber never indexes into an empty selection
        // list and the previous state stays in place.
        groupDisposable = rxRes
                .filter(NonEmptyGroupPredicate)
                .subscribe({ response ->
                    groupEntities.clear()
                    groupEntities.addAll(response)

                    groupSelectList = response.map {
                        GroupSelectEntity(it, false)
                    }
                    groupSelectList[selectedIndex].isSelect = true

                    // Selection is matched by id, so the group marked above stays selected.
                    // selectedIndex is reset to 0, though: with selectedIndex 2, group 2 is
                    // queried and selectedIndex becomes 0.
                    selectGroup(groupSelectList[selectedIndex].entity.entityId, type, 0)
                    groupSelectLiveData.postValue(groupSelectList)

                    val pagedList = replyRepository
                            .getQuickRepliesByGroupId(
                                    group = groupSelectList.first { it.isSelect }.entity.entityId)
                    frequentlyQuickReplyData = LivePagedListBuilder(pagedList,
                            PagedList.Config.Builder()
                                    .setEnablePlaceholders(false)
                                    .setPrefetchDistance(2)
                                    .setPageSize(30)
                                    .build()).build()
                    pagedListLiveData.postValue(frequentlyQuickReplyData)
                }, PrintErrorConsumer)

    }

    /**
     * isSelect is set by matching groupId, not by index. The index is only stored for the next
     * loadGroups.
     */
    fun selectGroup(groupId: Long, type: Int, index: Int) {
        selectedIndex = index
        groupSelectList.forEach {
            it.isSelect = it.entity.entityId == groupId
        }
        // Cancels the query for the previously selected group so its result is not delivered after
        // this one.
        quickReplyDisposable?.dispose()
        // Personal replies are queried with the session's admin id and team replies with 0. The !!
        // throws if UserSession has no instance.
        val requestUserId = if (type == GroupManageService.TYPES.personalType()) {
            UserSession.getInstance()!!.adminId.toLong()
        } else {
            0L
        }
        quickReplyDisposable = replyRepository
                .queryQuickReplies(groupId = groupId, adminId = requestUserId)
                .subscribe({ response ->
                    groupSelectList.forEach {
                        // Posts only if groupId is still the selected group when the response
                        // arrives. A group id listed twice would post twice.
                        if (it.isSelect && it.entity.entityId == groupId) {
                            replyListLiveData.postValue(response)

                            val pagedList = replyRepository
                                    .getQuickRepliesByGroupId(
                                            group = groupId)
                            frequentlyQuickReplyData = LivePagedListBuilder(pagedList,
                                    PagedList.Config.Builder()
                                            .setEnablePlaceholders(false)
                                            .setPrefetchDistance(2)
                                            .setPageSize(30)
                                            .build()).build()
                            pagedListLiveData.postValue(frequentlyQuickReplyData)
                        }
                    }
                }, SilentLoadErrorConsumer)

        // New GroupSelectEntity objects are built from groupEntities instead of reposting
        // groupSelectList. Nothing is posted before loadGroups has stored a non-empty list.
        if (groupEntities.isNotEmpty()) {
            groupSelectLiveData.postValue(groupEntities.map {
                GroupSelectEntity(it, it.entityId == groupId)
            })
        }
    }

    /**
     * idList.toString() sends Kotlin's list form, e.g. listOf(3L, 7L) becomes "[3, 7]". The remote
     * call runs on a new thread, and only the toast is moved to the main thread.
     */
    fun deleteReplies(idList: List<Long>, type: Int) {
        (if (type == GroupManageService.TYPES.personalType()) {
            replyEditService.deletePersonalQuickReply(idList.toString())
        } else {
            replyEditService.deleteTeamQuickReply(idList.toString())
        }).subscribeOn(Schedulers.newThread())
                .compose(ResponseTransformer(getApplication()))
                .filter(DefaultReplyFilter)
                .flatMap { replyRepository.deleteQuickReplies(idList) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Toast.makeText(appContext, R.string.zanim_delete_success,
                            Toast.LENGTH_SHORT).show()
                }, SilentErrorConsumer)
    }

    /**
     * Disposes only the stored group and reply subscriptions before the ViewModel is destroyed.
     */
    override fun onCleared() {
        groupDisposable?.dispose()
        quickReplyDisposable?.dispose()
        super.onCleared()
    }

    /**
     * Error handler for group loading: it only prints the stack trace.
     */
    private object PrintErrorConsumer : Consumer<Throwable> {

        @Suppress("NOTHING_TO_INLINE")
        override inline fun accept(t: Throwable) = logError(t)

        private fun logError(e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Error handler for deletion: failures are dropped with no message to the user.
     */
    private object SilentErrorConsumer : Consumer<Throwable> {

        @Suppress("NOTHING_TO_INLINE")
        override inline fun accept(t: Throwable) = ignoreError(t)

        private fun ignoreError(e: Throwable) {
        }

    }

    /**
     * Error handler for reply queries: failures leave the previously posted list unchanged.
     */
    private object SilentLoadErrorConsumer : Consumer<Throwable> {

        @Suppress("NOTHING_TO_INLINE")
        override inline fun accept(t: Throwable) {
            ignoreLoadError(t)
        }

        private fun ignoreLoadError(e: Throwable) {
        }

    }

    private object NonEmptyGroupPredicate :
            Predicate<List<GroupEntity>> {
        override fun test(t: List<GroupEntity>): Boolean {
            return t.isNotEmpty()
        }

    }

    private object DefaultReplyFilter : Predicate<QuickReplyDeleteResponse> {
        override fun test(response: QuickReplyDeleteResponse): Boolean {
            return hasNoCustomReplies(response)
        }

        /**
         * Returns true only when every item has isDeleted == 1. For example, [1, 1] gives true,
         * [1, 0] gives false, and a null or empty list gives true. Once the flag is false, the
         * first clause keeps it false.
         */
        private fun hasNoCustomReplies(response: QuickReplyDeleteResponse): Boolean {
            var hasNoCustomReplies = true
            (response.response ?: emptyList()).forEach {
                if (!hasNoCustomReplies || it.isDeleted != 1) {
                    hasNoCustomReplies = false
                }
            }
            return hasNoCustomReplies
        }

    }

    /**
     * The value named groupId here is passed into the presenter's userId parameter. The unchecked
     * cast assumes modelClass is this presenter.
     */
    class PresenterFactory(private val app: Application,
                           private val quickReplyRepository: QuickReplyRepository,
                           private val groupId: Long,
                           private val groupRepository: GroupRepository) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return QuicklyReplySettingsPresenter(app, quickReplyRepository, groupId,
                    groupRepository) as T
        }

    }


}
