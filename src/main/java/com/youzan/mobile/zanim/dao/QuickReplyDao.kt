/*
 * Room access to QuickReply rows. It offers one-shot Rx reads (Maybe, Single), live Flowable
 * streams, paged DataSource factories, REPLACE inserts and deletes. Most reads skip soft-deleted
 * rows through the isDeleted column, while the delete methods remove rows outright. The count
 * column, raised by incrementCount, sets the order in the group, all-replies and search queries,
 * so the most used replies come first.
 */
package com.youzan.mobile.zanim.dao

import android.arch.paging.DataSource
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.youzan.mobile.zanim.model.QuickReply
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
@JvmSuppressWildcards
interface QuickReplyDao {
    @Query("SELECT * FROM QuickReply WHERE isDeleted = 0")
    fun observeActive(): Maybe<List<QuickReply>>

    /**
     * The Flowable emits again whenever Room sees the QuickReply table change.
     */
    @Query("SELECT * FROM QuickReply WHERE groupId = :groupId AND isDeleted = 0 AND adminId = :adminId ORDER BY weight DESC")
    fun observeByGroupAndAdmin(groupId: Long, adminId: Long): Flowable<List<QuickReply>>

    /**
     * adminId 0 selects the system replies and the highest version comes first;
     * observeCustomReplies is the complement for any other adminId.
     */
    @Query("SELECT * FROM QuickReply WHERE adminId = 0 AND isDeleted != 1 ORDER BY version DESC")
    fun observeSystemReplies(): Maybe<List<QuickReply>>

    @Query("SELECT * FROM QuickReply WHERE adminId != 0 AND isDeleted != 1 ORDER BY version DESC")
    fun observeCustomReplies(): Maybe<List<QuickReply>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(quickReply: QuickReply): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(quickReply: List<QuickReply>): List<Long>

    /**
     * Returns the number of rows updated, which is 0 when no row has this id.
     */
    @Query("UPDATE QuickReply SET count = count + 1 WHERE id = :id")
    fun incrementCount(id: Long): Int

    @Delete
    fun deleteAll(quickReply: List<QuickReply>): Int

    @Query("DELETE FROM QuickReply WHERE groupId = :groupId")
    fun deleteByGroupId(groupId: Long): Int

    /**
     * A hard delete by primary key. An empty list matches nothing and returns 0.
     */
    @Query("DELETE FROM QuickReply WHERE id IN (:list)")
    fun deleteByIds(list: List<Long>): Int

    /**
     * Each call returns a factory that creates a DataSource for the Paging library, so one list is
     * paged through in order of weight.
     */
    @Query("SELECT * FROM QuickReply WHERE adminId = :adminId AND isDeleted = 0 ORDER BY weight DESC")
    fun loadByAdminId(adminId: String): DataSource.Factory<Int, QuickReply>

    @Query("SELECT * FROM QuickReply WHERE groupId = :groupId AND isDeleted = 0 ORDER BY count DESC")
    fun loadByGroupId(groupId: Long): DataSource.Factory<Int, QuickReply>

    @Query("SELECT * FROM QuickReply WHERE isDeleted = 0 ORDER BY count DESC")
    fun loadAllByCount(): DataSource.Factory<Int, QuickReply>

    /**
     * The same keyword value is matched against both message and keyword. The caller must add the
     * wildcards, for example "%tea%"; without them LIKE compares the whole value. At most count
     * rows are returned.
     */
    @Query("SELECT * FROM QuickReply WHERE (message LIKE :keyword OR keyword LIKE :keyword) AND isDeleted = 0 ORDER BY count DESC LIMIT :count")
    fun searchByKeyword(count: Int, keyword: String): Single<List<QuickReply>>

    /**
     * Works like searchByKeyword but returns every match.
     */
    @Query("SELECT * FROM QuickReply WHERE (message LIKE :keyword OR keyword LIKE :keyword) AND isDeleted = 0 ORDER BY count DESC")
    fun searchKeyword(keyword: String): Single<List<QuickReply>>
}
