/*
 * Opens the SQLite database zan_analytics_db at schema version 5 and defines its one events table:
 * an auto-increment id, the event JSON text and an integer creation time.
 */
package com.youzan.mobile.growinganalytics.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.youzan.mobile.growinganalytics.Logger
import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.NOT_NULL
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.dropTable

/**
 * The database name must match the file EventStore measures through getDatabasePath.
 */
class DatabaseHelper(ctx: Context) : ManagedSQLiteOpenHelper(ctx, "zan_analytics_db", null, 5) {

    /**
     * Drops events whatever the two version numbers are, so stored rows are discarded on any
     * upgrade.
     */
    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        database?.let {
            Logger.debug("[DBHelper] upgrade table events")
            database.dropTable("events", true)
        }
    }

    override fun onCreate(database: SQLiteDatabase?) {
        database?.let {
            Logger.debug("[DBHelper] create table events")
            // The true flag adds IF NOT EXISTS, so this does nothing when the table is already
            // present.
            it.createTable("events", true,
                    "_id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                    "data" to TEXT + NOT_NULL,
                    "created_at" to INTEGER + NOT_NULL
            )
        }
    }

}
