/*
 * Keeps analytics events in the events table by going through the app's content provider instead
 * of the database, and hands them out oldest first as JSON-array batches. The init block resolves
 * the events URI from the application package and the database file path once, and instances come
 * from the companion SingletonHolder given a Context. Before writing, insert checks the database
 * file size; when it is over the cap, insert finds the 100th oldest event with getLastEventId and
 * removes rows up to it with deleteUpTo. Both insert and deleteUpTo report the number of rows left
 * in the store, read from a full query, not the number of rows changed.
 */
package com.youzan.mobile.growinganalytics.data

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.youzan.mobile.growinganalytics.Logger
import com.youzan.mobile.growinganalytics.SingletonHolder
import java.io.File

class EventStore private constructor(private val context: Context) {
    /**
     * Size cap in bytes, 32 MiB or 33,554,432; isStorageFull compares the file length with the
     * smaller of this and the free space.
     */
    private val sizeLimit = 32 *1024 * 1024L
    private val trackUris: TrackUris
    private val contentResolver: ContentResolver
    private val dbFile: File

    companion object : SingletonHolder<EventStore, Context>(::EventStore)

    init {
        val pkgName = context.applicationContext.packageName
        /**
         * obtain keeps the first TrackUris it builds, so the authority comes from the first
         * package name it was given.
         */
        trackUris = TrackUris.obtain(pkgName)
        contentResolver = context.contentResolver
        /**
         * Same name DatabaseHelper opens, so this is the file whose length isStorageFull checks.
         */
        dbFile = context.getDatabasePath("zan_analytics_db")
    }

    /**
     * Returns -1 for a null event or when the count query fails, and -2 when the store is full and
     * trimming finds no id or leaves no rows. Otherwise it returns the row count after the insert.
     * Exceptions are logged and end as -1.
     */
    @SuppressLint("Recycle")
    fun insert(event: com.youzan.mobile.growinganalytics.model.Event?): Int {
        if (event == null) {
            return -1
        }

        var cursor: Cursor? = null
        try {
            if (isStorageFull()) {
                // Finds the id of the 100th oldest event by created_at, or the newest if fewer
                // exist, and deleteUpTo removes every row whose _id is at most that id. Because
                // deleteUpTo returns the rows left, a trim that empties the store also gives -2.
                // With 250 rows where that id is 100, 150 remain and the insert goes ahead.
                var id = getLastEventId("events", 100)
                if (id == null || (deleteUpTo(id) <= 0)) {
                    return -2
                }
            }

            val cv = ContentValues()
            cv.put("data", event.toJson().toString())
            cv.put("created_at", System.currentTimeMillis())
            // The URI returned by the provider is not checked; a disabled or failing provider
            // shows up only as a null cursor from the query below.
            contentResolver.insert(trackUris.eventsUri, cv)

            // Queries every row only to read its count for the return value.
            cursor = contentResolver.query(trackUris.eventsUri, null, null, null, null)
        } catch (e: Exception) {
            Logger.exception(e)
        }

        return cursor?.use {
            val count = it.count
            Logger.debug("[DB] insert new data, $count events in store")
            return count
        } ?: -1
    }

    /**
     * Deletes rows with _id at most id and returns how many rows remain, not how many were
     * deleted, or -1 when the follow-up query yields no cursor. Exceptions are swallowed without
     * logging. With ids 1 to 150 stored, deleteUpTo(100) returns 50.
     */
    @SuppressLint("Recycle")
    fun deleteUpTo(id: Long): Int {
        var cursor: Cursor? = null

        try {
            contentResolver.delete(trackUris.eventsUri, "_id <= ?", arrayOf(id.toString()))
            cursor = contentResolver.query(trackUris.eventsUri, null, null, null, null)
        } catch (e: Exception) {
        }

        return cursor?.use {
            val count = it.count
            Logger.debug("[DB] clean data by id <= $id, $count events in queue")
            return count
        } ?: -1
    }

    @SuppressLint("UsableSpace")
    private fun isStorageFull(): Boolean {
        if (dbFile.exists()) {
            // Full when the file outgrows either free space or the limit: with 20 MiB free,
            // min is 20 MiB, so a 21 MiB file is full.
            return Math.min(dbFile.usableSpace, sizeLimit) < dbFile.length()
        }

        // A database file that does not exist yet is never treated as full.
        return false
    }

    /**
     * The LIMIT rides in the sort-order argument, which the provider passes to SQLite as ORDER BY
     * created_at ASC LIMIT n. As a result, moveToLast lands on the nth oldest row, or on the
     * newest when fewer exist. Returns null only when the query gives no cursor.
     */
    @SuppressLint("Recycle")
    fun getLastEventId(tableName: String, limit: Int): Long? {
        var cursor: Cursor? = null
        try {
            cursor = contentResolver.query(trackUris.eventsUri, null, null, null, "created_at ASC LIMIT $limit")
        } catch (e: Exception) {
        }

        return cursor?.use {
            it.moveToLast()

            val idIndex = it.getColumnIndex("_id")
            return it.getLong(idIndex)
        }
    }

    /**
     * Joins the oldest events into JSON array strings kept under [threshold] and passes each
     * batch with the id of its last event to [handler]; stops as soon as [handler] returns -1.
     */
    @SuppressLint("Recycle")
    fun buildDataBatches(tableName: String, limit: Int, threshold: Long, handler: (id: Long, data: String) -> Int) {
        var cursor: Cursor? = null
        try {
            // At most limit rows are read per call, oldest first; rows past the limit are left
            // untouched.
            cursor = contentResolver.query(trackUris.eventsUri, null, null, null, "created_at ASC LIMIT $limit")
        } catch (e: Exception) {
        }

        cursor?.use {
            val idIndex = it.getColumnIndex("_id")
            val dataIndex = it.getColumnIndex("data")

            // totalLen counts each item plus one character for its opening bracket or comma,
            // giving an estimate of the batch string length; lastId is the id of the newest item
            // already in strData.
            var lastId = 0L
            var strData = StringBuilder()
            var totalLen = 0L
            while (it.moveToNext()) {
                val data = it.getString(dataIndex)
                val dataLen = data.length.toLong()
                // Flushes when adding this item plus its comma and the closing bracket would reach
                // threshold. The first item of a batch never triggers a flush, so one item longer
                // than threshold goes out alone. With threshold 100 and items 40 long, the first
                // gives totalLen 41 and the second checks 41+40+2=83, so it joins and totalLen
                // becomes 82. The third checks 124, so the first two are sent and the third starts
                // a new batch.
                if (strData.isNotEmpty() && (totalLen + dataLen + 2) >= threshold) {
                    strData.append("]")
                    Logger.debug("[DATA_GEN] data length=$totalLen lastId=$lastId large than threshold")
                    if (-1 == handler(lastId, strData.toString())) {
                        Logger.debug("[DATA_GEN] request error, post task interrupt")
                        break
                    }
                    // This item opens the next batch, and its length plus the bracket becomes the
                    // new totalLen below.
                    strData = StringBuilder("[")
                    strData.append(data)
                    // A row that starts a batch and is also the last row is sent at once, since
                    // the loop ends after it.
                    if (it.isLast) {
                        strData.append("]")
                        val resp = handler(it.getLong(idIndex), strData.toString())
                        if (-1 == resp) {
                            Logger.debug("[DATA_GEN] request error, post task interrupt")
                            break
                        }
                    }

                    totalLen = dataLen + 1
                    lastId = it.getLong(idIndex)
                } else {
                    // open the array, or separate from the previous item
                    if (strData.isNotEmpty()) {
                        strData.append(",")
                    } else {
                        strData.append("[")
                    }

                    // Items before the last row only accumulate; the last row closes the array and
                    // sends whatever batch is open.
                    if (!it.isLast) {
                        strData.append(data)
                        totalLen += (dataLen + 1)
                        lastId = it.getLong(idIndex)
                    } else {
                        val id = it.getLong(idIndex)
                        strData.append(data)
                        strData.append("]")
                        Logger.debug("[DATA_GEN] data length=$totalLen lastId=$id at cursor last")
                        val resp = handler(id, strData.toString())
                        if (-1 == resp) {
                            Logger.debug("[DATA_GEN] request error, post task interrupt")
                            break
                        } else {
                            lastId = it.getLong(idIndex)
                        }
                    }
                }
            }
        }
    }
}
