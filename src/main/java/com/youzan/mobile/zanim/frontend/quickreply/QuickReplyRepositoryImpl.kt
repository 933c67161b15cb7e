/*
 * Implements QuickReplyRepository on top of QuickReplyDao and adds save, bulk insert, bulk delete
 * and group-wide delete. The write operations wrap the DAO call in Observable.create, run it on
 * the IO scheduler, emit its result once and complete. An exception thrown by the DAO call reaches
 * subscribers as onError. Paged factories, the Flowable query and the searches come straight from
 * the DAO with no scheduler added. The three Maybe getters are given subscribeOn IO.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.arch.paging.DataSource
import com.youzan.mobile.zanim.dao.GroupDao
import com.youzan.mobile.zanim.dao.QuickReplyDao
import com.youzan.mobile.zanim.model.QuickReply
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single

class QuickReplyRepositoryImpl(
        private val quickReplyDAO: QuickReplyDao,
        private var groupDao: GroupDao? = null) : QuickReplyRepository {

    /**
     * Returned untouched; which thread runs the paged queries depends on how the caller builds the
     * PagedList.
     */
    override fun getQuickRepliesByGroupId(group: Long): DataSource.Factory<Int, QuickReply> {
        return quickReplyDAO.loadByGroupId(group)
    }

    /**
     * Emits the Int returned by deleteByIds once per subscription; nothing runs until something
     * subscribes.
     */
    override fun deleteQuickReplies(ids: List<Long>): Observable<Int> {
        return Observable.create<Int> { emitter ->
            emitter.onNext(quickReplyDAO.deleteByIds(ids))
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    fun getPersonalQuickReplies(): Maybe<List<QuickReply>> {
        return quickReplyDAO.observeCustomReplies()
                .subscribeOn(Schedulers.io())
    }

    fun getTeamQuickReplies(): Maybe<List<QuickReply>> {
        return quickReplyDAO.observeSystemReplies()
                .subscribeOn(Schedulers.io())
    }

    fun getAllQuickReplies(): Maybe<List<QuickReply>> {
        return quickReplyDAO.observeActive()
                .subscribeOn(Schedulers.io())
    }

    override fun getQuickReplyFactory(): DataSource.Factory<Int, QuickReply> {
        return quickReplyDAO.loadAllByCount()
    }

    override fun getAllQuickReplyByAdminId(adminId: String): DataSource.Factory<Int, QuickReply> {
        return quickReplyDAO.loadByAdminId(adminId)
    }

    /**
     * No subscribeOn is added here, unlike the Maybe getters, so the DAO's Flowable decides the
     * thread.
     */
    override fun queryQuickReplies(groupId: Long, adminId: Long): Flowable<List<QuickReply>> {
        return quickReplyDAO.observeByGroupAndAdmin(groupId, adminId)
    }

    fun saveQuickReply(reply: QuickReply): Observable<Long> {
        return Observable.create<Long> { emitter ->
            emitter.onNext(quickReplyDAO.insert(reply))
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    override fun deleteQuickReply(reply: Long): Observable<Int> {
        return Observable.create<Int> { emitter ->
            emitter.onNext(quickReplyDAO.incrementCount(reply))
            emitter.onComplete()
        }
                .subscribeOn(Schedulers.io())
    }

    override fun searchQuickRepliesByKeyword(keyword: String): Single<List<QuickReply>> {
        // Wraps the text in % wildcards for a SQL LIKE substring match: "ship" becomes "%ship%".
        return quickReplyDAO.searchKeyword("%$keyword%")
    }

    override fun searchQuickRepliesByContent(keyword: String): Single<List<QuickReply>> {
        // Uses the same wildcard wrapping; the 3 passed first goes to the DAO unchanged.
        return quickReplyDAO.searchByKeyword(3, "%$keyword%")
    }

    /**
     * Emits the row ids returned by insertAll as a single list.
     */
    fun insertQuickReplies(replies: List<QuickReply>): Observable<List<Long>> {
        return Observable.create<List<Long>>(object : ObservableOnSubscribe<List<Long>> {
            override fun subscribe(emitter: ObservableEmitter<List<Long>>) {
                emitter.onNext(quickReplyDAO.insertAll(replies))
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io())
    }

    fun updateQuickReplies(deleted: List<QuickReply>): Observable<Int> {
        return Observable.create<Int>(object : ObservableOnSubscribe<Int> {
            override fun subscribe(emitter: ObservableEmitter<Int>) {
                emitter.onNext(quickReplyDAO.deleteAll(deleted))
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io())
    }

    /**
     * Emits the number returned by deleteByGroupId for oldGroupId.
     */
    fun deleteQuickRepliesByGroup(oldGroupId: Long): Observable<Int> {
        return Observable.create<Int> { emitter ->
            emitter.onNext(quickReplyDAO.deleteByGroupId(oldGroupId))
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
    }
}
