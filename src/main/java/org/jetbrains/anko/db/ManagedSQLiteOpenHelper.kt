/*
 * Abstract SQLiteOpenHelper subclass that passes context, database name, cursor factory and
 * version to the platform helper and holds an atomic counter.
 */
package org.jetbrains.anko.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import java.util.concurrent.atomic.AtomicInteger

abstract class ManagedSQLiteOpenHelper(ctx: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int)
    : SQLiteOpenHelper(ctx, name, factory, version) {
    private val counter = AtomicInteger()
}
