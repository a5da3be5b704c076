/*
 * Builds its MeiziDao from the master's config map when created, so each session has its own DAO
 * with an identity scope of the requested type.
 */
package com.dalrivik.user.bean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one configured MeiziDao for a database opened through DaoMaster.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig meiziDaoConfig;

    private final MeiziDao meiziDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that setting this session's scope leaves the master's shared
        // config unchanged. A missing MeiziDao entry makes get return null and throws here.
        meiziDaoConfig = daoConfigMap.get(MeiziDao.class).clone();
        meiziDaoConfig.initIdentityScope(type);

        meiziDao = new MeiziDao(meiziDaoConfig, this);

        // Registering under Meizi.class lets the base session's generic methods find this DAO for
        // Meizi entities.
        registerDao(Meizi.class, meiziDao);
    }

    public MeiziDao getMeiziDao() {
        return meiziDao;
    }
}
