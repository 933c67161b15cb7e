/*
 * Serves the events table of the analytics database through a content provider whose authority is
 * the application package name plus .TrackDataContentProvider. Of the ten paths registered in
 * onCreate, only events, match code 1, is handled by insert, query and delete; the others fall
 * through to the default results. When a database call inside these methods throws, the enabled
 * flag is cleared and never set again. Every later call then returns its idle value: the given
 * URI, null or 0. update and getType do nothing.
 */
package com.youzan.mobile.growinganalytics.data

import android.annotation.SuppressLint
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import com.youzan.mobile.growinganalytics.Logger

class TrackDataContentProvider : ContentProvider() {
    private lateinit var contentResolver: ContentResolver
    /**
     * Set in onCreate only when a context is present; otherwise the first database call throws
     * inside the inner try and disables the provider.
     */
    private lateinit var dbHelper: DatabaseHelper

    // cleared once a database operation fails
    private var enabled = true

    companion object {
        /**
         * Shared by all instances and filled in onCreate; codes 2 to 10 are registered but no
         * method acts on them.
         */
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    }

    override fun onCreate(): Boolean {
        Logger.debug("TrackDataContentProvider onCreate")
        context?.let {
            // Must equal the authority TrackUris builds from the same package name, or their URIs
            // will not match code 1 here.
            val authority = "${it.applicationContext.packageName}.TrackDataContentProvider"
            uriMatcher.addURI(authority, "events", 1)
            uriMatcher.addURI(authority, "app_start", 2)
            uriMatcher.addURI(authority, "app_start_time", 3)
            uriMatcher.addURI(authority, "app_end_state", 4)
            uriMatcher.addURI(authority, "app_end_data", 5)
            uriMatcher.addURI(authority, "app_paused_time", 6)
            uriMatcher.addURI(authority, "app_session_interval_time", 7)
            uriMatcher.addURI(authority, "app_login_id", 8)
            uriMatcher.addURI(authority, "app_shop_id", 9)
            uriMatcher.addURI(authority, "event_log", 10)

            contentResolver = it.contentResolver
            dbHelper = DatabaseHelper(it)
        }
        // Reports success even when there was no context to set up from.
        return true
    }

    /**
     * Returns the given URI unchanged when the provider is disabled, the values are empty, the
     * path is not events, data or created_at is missing, or the insert throws. Only a completed
     * insert returns the URI with the new row id appended.
     */
    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {

        if (!enabled) {
            return uri
        }

        if (contentValues == null || contentValues.size() == 0) {
            return uri
        }

        try {
            when (uriMatcher.match(uri)) {
                1 -> if (contentValues.containsKey("data") && contentValues.containsKey("created_at")) {
                    // 直接插入数据库，当前线程在 ContentProvider 中执行
                    try {
                        // SQLiteDatabase.insert reports a failure as row id -1 rather than
                        // throwing, which yields a URI ending in -1 and leaves the provider
                        // enabled.
                        val insertId = dbHelper.writableDatabase.insert("events", "_id", contentValues)
                        Logger.debug("[DB] insert a event")
                        return ContentUris.withAppendedId(uri, insertId)
                    } catch (e: Exception) {
                        enabled = false
                        Logger.exception(e)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.exception(e)
        }

        return uri
    }

    /**
     * The cursor is returned open and is the caller's to close. sortOrder is passed straight
     * through, which is how EventStore adds its LIMIT clause.
     */
    @SuppressLint("Recycle")
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        if (!enabled) {
            return null
        }

        try {
            when (uriMatcher.match(uri)) {
                1 -> try {
                    return dbHelper.readableDatabase.query("events", projection, selection, selectionArgs, null, null, sortOrder)
                } catch (e: Exception) {
                    enabled = false
                    Logger.exception(e)
                    return null
                }
            }
        } catch (e: Exception) {
            Logger.exception(e)
        }

        return null
    }

    /**
     * Returns the number of rows deleted, and a null selection deletes every row, since
     * SQLiteDatabase.delete treats a null where clause that way. Disabled, unmatched or failed
     * calls return 0.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        if (!enabled) {
            return 0
        }
        try {
            when (uriMatcher.match(uri)) {
                1 -> try {
                    var n = dbHelper.writableDatabase.delete("events", selection, selectionArgs)
                    return n
                } catch (e: Exception) {
                    Logger.error("[DB] delete data exception ${e.message}")
                    Logger.exception(e)
                    enabled = false
                }
            }
        } catch (e: Exception) {
            Logger.error("[DB] delete data exception ${e.message}")
            Logger.exception(e)
        }
        return 0
    }

    /**
     * Rows are never changed here; the result is always 0.
     */
    override fun update(uri: Uri, contentValues: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

}
