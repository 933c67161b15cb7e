/*
 * Holds one process-wide user session backed by a Room database named after adminId and kdtId.
 * init replaces the session only when either id changes, and closes the old database first.
 */
package com.youzan.mobile.zanim

import android.arch.persistence.room.Room
import android.content.Context
import com.youzan.mobile.zanim.util.checkState

class UserSession private constructor() {
    lateinit var zanIMDB: ZanIMDB
        private set
    private lateinit var kdtId: String
    lateinit var adminId: String
        private set
    var isInitialized: Boolean = false

    fun setInstance(userFactory: UserSession) {
        checkState(!isInitialized)
        instance = userFactory
    }

    companion object {
        @Volatile
        private var instance: UserSession? = null

        /**
         * return current user session, make sure [init] has been called before
         */
        val INSTANCE: UserSession?
            get() = instance

        @JvmStatic
        fun getInstance(): UserSession? = instance

        @JvmStatic
        fun init(context: Context, adminId: String, kdtId: String) {
            val current = instance
            // A session is kept only when both kdtId and adminId match, since the
            // database name uses both.
            if (current != null && current.kdtId == kdtId && current.adminId == adminId) {
                // When both ids match, the open database is kept, so repeated init calls are
                // cheap.
                return
            }
            if (current != null) {
                current.zanIMDB.close()
            }
            val newUserFactory = UserSession()

            // setInstance must run before isInitialized is set, because checkState rejects a
            // session already marked as initialized.
            newUserFactory.setInstance(newUserFactory)
            newUserFactory.isInitialized = true
            newUserFactory.adminId = adminId
            newUserFactory.kdtId = kdtId
            // For adminId "7" and kdtId "9" the name is zanim_db_7_9, so each admin and shop pair
            // gets its own database.
            newUserFactory.zanIMDB = Room.databaseBuilder(context, ZanIMDB::class.java, "zanim_db_${adminId}_$kdtId").build()
        }
    }

}
