/*
 * Holds one ClusterDao for a single session. The DAO is built on a private copy of the master's
 * config, so it gets its own identity scope.
 */
package com.youzan.mobile.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class ClusterDaoSession extends AbstractDaoSession {
    private final ClusterDao clusterDao;
    private final DaoConfig clusterDaoConfig;

    public ClusterDaoSession(SQLiteDatabase db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // This requires that the master registered ClusterDao, otherwise get returns null. Cloning
        // keeps this session's identity scope apart from other sessions.
        this.clusterDaoConfig = daoConfigMap.get(ClusterDao.class).clone();
        this.clusterDaoConfig.initIdentityScope(identityScopeType);
        this.clusterDao = new ClusterDao(this.clusterDaoConfig, this);
        registerDao(Cluster.class, this.clusterDao);
    }

    public ClusterDao getClusterDao() {
        return this.clusterDao;
    }
}
