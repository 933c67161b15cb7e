/*
 * Stores Cluster objects in a two-column SQLite table for greenDAO: a text KEY that is the primary
 * key and a text VALUE that may be NULL. greenDAO calls bindValues when it writes a row, and
 * readKey or readEntity when it turns cursor rows back into objects. Both rely on the column order
 * KEY then VALUE that createTable sets. The primary key is a caller-supplied string, not the
 * SQLite row id.
 */
package com.youzan.mobile.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ClusterDao extends AbstractDao<Cluster, String> {
    public static final String TABLENAME = "CLUSTER";

    public static class Properties {
        /**
         * Ordinals 0 and 1 match the cursor offsets offset+0 and offset+1 in readEntity, and the bind
         * indexes 1 and 2 in bindValues. Keep all three in step.
         */
        public static final Property key = new Property(0, String.class, "key", true, "KEY");
        public static final Property value = new Property(1, String.class, "value", false, "VALUE");
    }

    public ClusterDao(DaoConfig daoConfig, ClusterDaoSession clusterDaoSession) {
        super(daoConfig, clusterDaoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CLUSTER\" (\"KEY\" TEXT PRIMARY KEY NOT NULL ,\"VALUE\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLUSTER\"");
    }

    @Override // de.greenrobot.dao.AbstractDao
    protected void bindValues(SQLiteStatement stmt, Cluster cluster) {
        stmt.clearBindings();
        // The key must not be null: the column is NOT NULL, and Android's bindString rejects a
        // null argument.
        stmt.bindString(1, cluster.getKey());
        String value = cluster.getValue();
        // A null value leaves slot 2 unbound after clearBindings, and SQLite stores an unbound
        // parameter as NULL.
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override // de.greenrobot.dao.AbstractDao
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override // de.greenrobot.dao.AbstractDao
    public Cluster readEntity(Cursor cursor, int offset) {
        // VALUE may be NULL in the table, so offset+1 is checked first and a NULL value comes back
        // as a null field. KEY is read directly because the schema forbids NULL there.
        return new Cluster(cursor.getString(offset + 0), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override // de.greenrobot.dao.AbstractDao
    public void readEntity(Cursor cursor, Cluster cluster, int offset) {
        cluster.setKey(cursor.getString(offset + 0));
        cluster.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override // de.greenrobot.dao.AbstractDao
    protected String updateKeyAfterInsert(Cluster cluster, long rowId) {
        // rowId is ignored because rows are identified by the text KEY the caller already set on
        // the entity.
        return cluster.getKey();
    }

    @Override // de.greenrobot.dao.AbstractDao
    public String getKey(Cluster cluster) {
        if (cluster != null) {
            return cluster.getKey();
        }
        return null;
    }

    @Override // de.greenrobot.dao.AbstractDao
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows and refresh entities in place.
        return true;
    }
}
