/*
 * Wraps GroupDao calls for quick-reply groups in RxJava streams subscribed on the IO scheduler.
 * The insert, count and update methods use Observable.create to emit a single result and then
 * complete. The two query methods pass the DAO's Flowables through, so when and how often they
 * emit is up to the DAO.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.util.Log
import com.youzan.mobile.zanim.dao.GroupDao
import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

class GroupRepository(val dao: GroupDao) {

    fun insertGroups(groups: List<GroupEntity>): Observable<List<Long>> {
        return Observable.create(object : ObservableOnSubscribe<List<Long>> {
            override fun subscribe(emitter: ObservableEmitter<List<Long>>) {
                // A failing insertAll is logged and turned into an empty id list, so subscribers
                // get an empty list and completion instead of an error.
                val idList = try {
                    dao.insertAll(groups)
                } catch (t: Throwable) {
                    Log.d("ZanIM", t.message)
                    null
                } ?: listOf()
                emitter.onNext(idList)
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io())
    }

    fun queryAllTeamGroups(): Flowable<List<GroupEntity>> {
        return dao.observeDefaultGroups()
                .subscribeOn(Schedulers.io())
    }

    fun queryAllPersonalGroups(): Flowable<List<GroupEntity>> {
        return dao.observeCustomGroups()
                .subscribeOn(Schedulers.io())
    }

    fun getGroupCount(): Observable<Int> {
        return Observable.create<Int> {
            // Blocks on the first list from each group stream and sums their sizes: 2 team groups
            // and 3 personal groups emit 5. subscribeOn keeps this blocking off the caller's
            // thread.
            it.onNext(dao.observeDefaultGroups().blockingFirst().size + dao.observeCustomGroups().blockingFirst().size)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    fun updateGroup(group: GroupEntity): Observable<Int> {
        return Observable.create<Int> {
            it.onNext(dao.delete(group))
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    fun updateGroupById(group: GroupEntity, id: Long): Observable<Int> {
        return Observable.create<Int> {
            it.onNext(dao.reassignGroup(group.entityId, id))
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }
}
