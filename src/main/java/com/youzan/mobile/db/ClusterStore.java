/*
 * Keeps a process-wide key-value store of strings in the "cluster-db" SQLite database. initialize
 * must be called before get, otherwise get returns null. Each call to initialize replaces the
 * instance with a new one that opens the database again. Reads query by key, and writes use
 * insertOrReplace, so putting an existing key overwrites its value.
 */
package com.youzan.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.youzan.mobile.tools.ToolException;

import java.util.List;

public class ClusterStore {
    private static ClusterStore instance;
    private ClusterDao clusterDao;
    private SQLiteDatabase database;

    public static ClusterStore get() {
        return instance;
    }

    public static void initialize(Context context) {
        instance = new ClusterStore(context);
    }

    private ClusterStore(Context context) {
        this.database = new ClusterDaoMaster.UpgradeOpenHelper(context, "cluster-db", null).getWritableDatabase();
        this.clusterDao = new ClusterDaoMaster(this.database).createSession().getClusterDao();
    }

    public String getValue(String key, String defaultValue) {
        List<Cluster> list = this.clusterDao.queryBuilder().where(ClusterDao.Properties.key.eq(key)).list();
        if (list.size() > 0) {
            String value = list.get(0).getValue();
            // An empty or null stored value counts as missing. For example, a stored "" returns
            // defaultValue.
            return TextUtils.isEmpty(value) ? defaultValue : value;
        }
        return defaultValue;
    }

    public ClusterStore putValue(String key, String value) throws ToolException {
        // insertOrReplace returns the row id, and a negative id is treated as failure. On success
        // the method returns this, so calls can be chained.
        if (this.clusterDao.insertOrReplace(new Cluster(key, value)) >= 0) {
            return this;
        }
        throw new ToolException("database insert fail");
    }
}
