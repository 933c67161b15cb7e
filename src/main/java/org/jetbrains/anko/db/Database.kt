package org.jetbrains.anko.db

import android.database.sqlite.SQLiteDatabase

/**
 * Stand-in for Anko SQLite's table helpers (create and drop a table), written for the calls made
 * here; not the vendor's code.
 */
object a_2 {

    /** Drops [table]; with [ifExists] no error is raised when it is missing. */
    @JvmStatic
    fun a(db: SQLiteDatabase, table: String, ifExists: Boolean) {
        val escaped = table.replace("`", "``")
        db.execSQL("DROP TABLE ${if (ifExists) "IF EXISTS " else ""}`$escaped`;")
    }

    /** Creates [table] with the given columns, each a name and its column type. */
    @JvmStatic
    fun a(db: SQLiteDatabase, table: String, ifNotExists: Boolean, vararg columns: Pair<String, c_2>) {
        val escaped = table.replace("`", "``")
        val columnsSql = columns.joinToString(", ") { "${it.first} ${it.second.a()}" }
        db.execSQL("CREATE TABLE ${if (ifNotExists) "IF NOT EXISTS " else ""}`$escaped`($columnsSql);")
    }
}
