/*
 * Declares how quick replies are loaded, searched and deleted. Paged lists come as
 * DataSource.Factory, deletions as Observable counts, group queries as Flowable and searches as
 * one-shot Single results.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.arch.paging.DataSource
import com.youzan.mobile.zanim.model.QuickReply
import io.reactivex.Observable
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * @desp: 快捷回复提供工厂
 */
interface QuickReplyRepository {
    fun getQuickRepliesByGroupId(group: Long): DataSource.Factory<Int, QuickReply>
    fun deleteQuickReplies(ids: List<Long>): Observable<Int>
    fun getQuickReplyFactory(): DataSource.Factory<Int, QuickReply>
    /**
     * Callers that omit adminId get "0", and overrides inherit this default.
     */
    fun getAllQuickReplyByAdminId(adminId: String = "0"): DataSource.Factory<Int, QuickReply>

    fun queryQuickReplies(groupId: Long, adminId: Long): Flowable<List<QuickReply>>
    fun deleteQuickReply(reply: Long): Observable<Int>
    fun searchQuickRepliesByKeyword(keyword: String): Single<List<QuickReply>>
    fun searchQuickRepliesByContent(content: String): Single<List<QuickReply>>
}
