// Stand-in for Anko SQLite (org.jetbrains.anko.a, names as the app and the vendored Anko files use them): create/drop table helpers; not the vendor's code.
package org.jetbrains.anko.a;

import android.database.sqlite.SQLiteDatabase;

import kotlin.Pair;

public final class a_2 {

    private a_2() {
    }

    /** dropTable: DROP TABLE [IF EXISTS] `table`. */
    public static void a(SQLiteDatabase db, String tableName, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "`" + tableName + "`");
    }

    /** createTable: CREATE TABLE [IF NOT EXISTS] `table`(name TYPE, ...), each column type given by its c_2. */
    @SafeVarargs
    public static void a(SQLiteDatabase db, String tableName, boolean ifNotExists,
            Pair<String, ? extends c_2>... columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ");
        if (ifNotExists) {
            sql.append("IF NOT EXISTS ");
        }
        sql.append('`').append(tableName).append("`(");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columns[i].getFirst()).append(' ').append(columns[i].getSecond().a());
        }
        sql.append(')');
        db.execSQL(sql.toString());
    }
}
