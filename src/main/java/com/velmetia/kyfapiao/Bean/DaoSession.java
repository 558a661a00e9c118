/*
 * Builds and holds one DAO for each of the two entity classes over the given database. The
 * constructor clones each DAO's config from the map, sets up its identity scope with the given
 * type, creates the DAO with this session and registers it under its entity class; clear() later
 * empties both identity scopes.
 */
package com.velmetia.kyfapiao.Bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig faPiaoBeanDaoConfig;
    private final DaoConfig remarkBeanDaoConfig;

    private final FaPiaoBeanDao faPiaoBeanDao;
    private final RemarkBeanDao remarkBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope apart from the config in the shared map;
        // if the map has no entry for this class, get returns null and the constructor throws.
        faPiaoBeanDaoConfig = daoConfigMap.get(FaPiaoBeanDao.class).clone();
        faPiaoBeanDaoConfig.initIdentityScope(type);

        remarkBeanDaoConfig = daoConfigMap.get(RemarkBeanDao.class).clone();
        remarkBeanDaoConfig.initIdentityScope(type);

        faPiaoBeanDao = new FaPiaoBeanDao(faPiaoBeanDaoConfig, this);
        remarkBeanDao = new RemarkBeanDao(remarkBeanDaoConfig, this);

        registerDao(FaPiaoBean.class, faPiaoBeanDao);
        registerDao(RemarkBean.class, remarkBeanDao);
    }
    
    public void clear() {
        faPiaoBeanDaoConfig.clearIdentityScope();
        remarkBeanDaoConfig.clearIdentityScope();
    }

    public FaPiaoBeanDao getFaPiaoBeanDao() {
        return faPiaoBeanDao;
    }

    public RemarkBeanDao getRemarkBeanDao() {
        return remarkBeanDao;
    }

}
