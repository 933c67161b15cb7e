package com.youzan.mobile.growinganalytics.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.youzan.mobile.growinganalytics.Logger2
import org.jetbrains.anko.db.a_2
import org.jetbrains.anko.db.b_2
import org.jetbrains.anko.db.a
import org.jetbrains.anko.db.b
import org.jetbrains.anko.db.c
import org.jetbrains.anko.db.d
import org.jetbrains.anko.db.e

/**
 * Schema version 5 of zan_analytics_db, the same file EventStore measures for size.
 */
class DatabaseHelper(ctx: Context) : b_2(ctx, "zan_analytics_db", null, 5) {

    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        database?.let {
            Logger2.debug("[DBHelper] upgrade table events")
            a_2.a(database, "events", true)
        }
    }

    /**
     * Column names must match the data and created_at keys the provider requires before it
     * inserts.
     */
    override fun onCreate(database: SQLiteDatabase?) {
        database?.let {
            Logger2.debug("[DBHelper] create table events")
            a_2.a(it, "events", true,
                    "_id" to a().a(c()).a(e()),
                    "data" to b().a(d()),
                    "created_at" to a().a(d())
            )
        }
    }

}
