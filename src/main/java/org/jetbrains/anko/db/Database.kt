package org.jetbrains.anko.db

import android.database.sqlite.SQLiteDatabase

/*
 * Stand-in for Anko SQLite's table helpers (create and drop a table), written for the calls made
 * here; not the vendor's code.
 */

/** Drops [table]; with [ifExists] no error is raised when it is missing. */
fun SQLiteDatabase.dropTable(table: String, ifExists: Boolean) {
    val escaped = table.replace("`", "``")
    execSQL("DROP TABLE ${if (ifExists) "IF EXISTS " else ""}`$escaped`;")
}

/** Creates [table] with the given columns, each a name and its column type. */
fun SQLiteDatabase.createTable(table: String, ifNotExists: Boolean, vararg columns: Pair<String, SqlType>) {
    val escaped = table.replace("`", "``")
    val columnsSql = columns.joinToString(", ") { "${it.first} ${it.second.render()}" }
    execSQL("CREATE TABLE ${if (ifNotExists) "IF NOT EXISTS " else ""}`$escaped`($columnsSql);")
}
