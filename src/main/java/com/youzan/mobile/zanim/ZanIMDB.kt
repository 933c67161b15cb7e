/*
 * Room database with QuickReply and GroupEntity tables at schema version 1, where Room generates
 * both DAO accessors. Changing an entity requires raising the version and adding a migration.
 */
package com.youzan.mobile.zanim

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import com.youzan.mobile.zanim.dao.GroupDao
import com.youzan.mobile.zanim.dao.QuickReplyDao
import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity
import com.youzan.mobile.zanim.model.QuickReply

@Database(entities = [QuickReply::class, GroupEntity::class], version = 1)
abstract class ZanIMDB : RoomDatabase() {

    abstract fun quickReplyDao(): QuickReplyDao

    abstract fun groupDao(): GroupDao

}
