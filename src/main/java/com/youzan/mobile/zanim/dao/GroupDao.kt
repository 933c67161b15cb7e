/*
 * Room access to GroupEntity rows. An adminId of '0' marks default groups and any other value
 * marks custom groups; both lists are observed as Flowables, heaviest weight first.
 */
package com.youzan.mobile.zanim.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity
import io.reactivex.Flowable

@Dao
interface GroupDao {

    /**
     * Rows whose key already exists are replaced rather than rejected; the returned list holds the
     * row ids.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<GroupEntity>): List<Long>

    @Query("SELECT * FROM GroupEntity WHERE adminId = '0' ORDER BY weight DESC")
    fun observeDefaultGroups(): Flowable<List<GroupEntity>>

    @Query("SELECT * FROM GroupEntity WHERE adminId != '0' ORDER BY weight DESC")
    fun observeCustomGroups(): Flowable<List<GroupEntity>>

    /**
     * Writes to the QuickReply table rather than GroupEntity, moving replies from groupId to
     * defaultId; it returns the number of replies moved.
     */
    @Query("UPDATE QuickReply SET groupId = :defaultId WHERE groupId = :groupId")
    fun reassignGroup(defaultId: Long, groupId: Long): Int

    /**
     * Removes only the group row; its replies are left unless reassignGroup or deleteByGroupId is
     * called.
     */
    @Delete
    fun delete(group: GroupEntity): Int

    @Query("DELETE FROM GroupEntity")
    fun deleteAll(): Int
}
