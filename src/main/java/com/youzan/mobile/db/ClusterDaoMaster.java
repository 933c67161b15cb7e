/*
 * Creates and upgrades the database that holds the CLUSTER table, and hands out sessions over it.
 * BaseOpenHelper creates the schema at version 1 when the database is new. UpgradeOpenHelper
 * handles a version change by dropping every table and creating it again, so stored rows are lost
 * on upgrade. The constructor registers ClusterDao, which puts its DaoConfig into daoConfigMap,
 * and each session clones that config. Open the database through a helper, build the master with
 * it, then call createSession.
 */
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
        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            // Schema version 1 goes to SQLiteOpenHelper. It must match the 1 that the master
            // constructor passes.
            super(context, name, cursorFactory, 1);
        }

        @Override // android.database.sqlite.SQLiteOpenHelper
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // ifNotExists is false because onCreate only runs on a database that has no tables
            // yet.
            ClusterDaoMaster.createAllTables(db, false);
        }
    }

    public static class UpgradeOpenHelper extends BaseOpenHelper {
        public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory);
        }

        @Override // android.database.sqlite.SQLiteOpenHelper
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so the drop does not fail if the table is missing. onCreate then
            // rebuilds the empty schema.
            ClusterDaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ClusterDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ClusterDao.dropTable(db, ifExists);
    }

    public ClusterDaoMaster(SQLiteDatabase db) {
        super(db, 1);
        // This must run before createSession, because the session looks up ClusterDao.class in
        // daoConfigMap.
        registerDaoClass(ClusterDao.class);
    }

    public ClusterDaoSession createSession() {
        // The default Session identity scope makes loads of the same key within one session return
        // the same cached object.
        return new ClusterDaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    public ClusterDaoSession createSession(IdentityScopeType identityScopeType) {
        return new ClusterDaoSession(this.db, identityScopeType, this.daoConfigMap);
    }
}
