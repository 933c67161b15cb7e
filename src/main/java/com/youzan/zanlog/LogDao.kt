package com.youzan.zanlog

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Sky-log entries waiting for upload, kept in a small SQLite table, oldest first.
 */
class LogDao(context: Context) {

    private val helper = object : SQLiteOpenHelper(context.applicationContext, "zan_sky_log.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS sky_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "biz TEXT, code INTEGER, sign TEXT, detail TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    /** Ids returned by the last query, removed by delete once they were uploaded. */
    private val lastQueried = mutableListOf<Long>()

    @Synchronized
    fun insert(bean: LogBean) {
        val values = ContentValues()
        values.put("biz", bean.biz)
        values.put("code", bean.code)
        values.put("sign", bean.sign)
        values.put("detail", bean.detail)
        helper.writableDatabase.insert("sky_log", null, values)
    }

    @Synchronized
    fun count(): Int {
        helper.readableDatabase.rawQuery("SELECT COUNT(*) FROM sky_log", null).use {
            return if (it.moveToFirst()) it.getInt(0) else 0
        }
    }

    /**
     * The oldest [limit] entries; 0 or less reads them all.
     */
    @Synchronized
    fun query(limit: Int): List<LogBean>? {
        val result = mutableListOf<LogBean>()
        lastQueried.clear()
        helper.readableDatabase.query("sky_log", null, null, null, null, null, "_id ASC",
                if (limit > 0) limit.toString() else null).use {
            while (it.moveToNext()) {
                lastQueried.add(it.getLong(it.getColumnIndexOrThrow("_id")))
                result.add(LogBean(it.getString(it.getColumnIndexOrThrow("biz")) ?: "",
                        it.getInt(it.getColumnIndexOrThrow("code")),
                        it.getString(it.getColumnIndexOrThrow("sign")) ?: "",
                        it.getString(it.getColumnIndexOrThrow("detail")) ?: ""))
            }
        }
        return result
    }

    /**
     * Deletes the entries the last query returned.
     */
    @Synchronized
    fun delete() {
        val db = helper.writableDatabase
        for (id in lastQueried) {
            db.delete("sky_log", "_id = ?", arrayOf(id.toString()))
        }
        lastQueried.clear()
    }
}
