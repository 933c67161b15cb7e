package com.youzan.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class ClusterDaoMaster extends AbstractDaoMaster {
    @Override // de.greenrobot.dao.AbstractDaoMaster
    public ClusterDaoSession newSession() {
        return createSession();
    }

    @Override // de.greenrobot.dao.AbstractDaoMaster
    public ClusterDaoSession newSession(IdentityScopeType identityScopeType) {
        return createSession(identityScopeType);
    }

    public static abstract class BaseOpenHelper extends SQLiteOpenHelper {
        public BaseOpenHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory) {
            // Schema version 1. Raising it makes SQLiteOpenHelper run onUpgrade on existing
            // databases.
            super(context, str, cursorFactory, 1);
        }

        @Override // android.database.sqlite.SQLiteOpenHelper
        public void onCreate(SQLiteDatabase sQLiteDatabase) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // Passing false gives a plain CREATE TABLE. This is fine because onCreate only runs
            // for a new database file.
            ClusterDaoMaster.createAllTables(sQLiteDatabase, false);
        }
    }

    public static class UpgradeOpenHelper extends BaseOpenHelper {
        public UpgradeOpenHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, str, cursorFactory);
        }

        @Override // android.database.sqlite.SQLiteOpenHelper
        public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
            Log.i("greenDAO", "Upgrading schema from version " + i + " to " + i2 + " by dropping all tables");
            // Every upgrade deletes all stored key/value rows. IF EXISTS stops a missing table
            // from aborting the upgrade before onCreate rebuilds it.
            ClusterDaoMaster.dropAllTables(sQLiteDatabase, true);
            onCreate(sQLiteDatabase);
        }
    }

    public static void createAllTables(SQLiteDatabase sQLiteDatabase, boolean z) {
        ClusterDao.createTable(sQLiteDatabase, z);
    }

    public static void dropAllTables(SQLiteDatabase sQLiteDatabase, boolean z) {
        ClusterDao.dropTable(sQLiteDatabase, z);
    }

    public ClusterDaoMaster(SQLiteDatabase sQLiteDatabase) {
        // This must equal the version passed by BaseOpenHelper.
        super(sQLiteDatabase, 1);
        registerDaoClass(ClusterDao.class);
    }

    public ClusterDaoSession createSession() {
        // The Session scope caches entities by key for the lifetime of this session.
        return new ClusterDaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    public ClusterDaoSession createSession(IdentityScopeType identityScopeType) {
        return new ClusterDaoSession(this.db, identityScopeType, this.daoConfigMap);
    }
}
