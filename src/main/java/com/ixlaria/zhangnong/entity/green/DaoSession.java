/*
 * Builds one DAO per table from the configs that DaoMaster registered and exposes them through
 * getters. Each config is cloned before its identity scope is set, so sessions from the same
 * DaoMaster keep separate entity caches. clear() empties those caches without touching the
 * database.
 */
package com.ixlaria.zhangnong.entity.green;

import com.ixlaria.zhangnong.entity.responseEntity.item.AdsItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.HistoryTagItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAOs of one session; their identity scopes cache the entities they load.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig adsItemDaoConfig;
    private final DaoConfig historyTagItemDaoConfig;
    private final DaoConfig userInfoItemDaoConfig;

    private final AdsItemDao adsItemDao;
    private final HistoryTagItemDao historyTagItemDao;
    private final UserInfoItemDao userInfoItemDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null if AdsItemDao was not registered in DaoMaster, and the clone() call
        // would then throw, so registration must come first.
        adsItemDaoConfig = daoConfigMap.get(AdsItemDao.class).clone();
        adsItemDaoConfig.initIdentityScope(type);

        historyTagItemDaoConfig = daoConfigMap.get(HistoryTagItemDao.class).clone();
        historyTagItemDaoConfig.initIdentityScope(type);

        userInfoItemDaoConfig = daoConfigMap.get(UserInfoItemDao.class).clone();
        userInfoItemDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, and each gets this session so
        // it can reach it.
        adsItemDao = new AdsItemDao(adsItemDaoConfig, this);
        historyTagItemDao = new HistoryTagItemDao(historyTagItemDaoConfig, this);
        userInfoItemDao = new UserInfoItemDao(userInfoItemDaoConfig, this);

        // Registering by entity class lets the base session's generic insert, load and delete
        // calls find the right DAO for an object.
        registerDao(AdsItem.class, adsItemDao);
        registerDao(HistoryTagItem.class, historyTagItemDao);
        registerDao(UserInfoItem.class, userInfoItemDao);
    }

    /**
     * Clearing the scopes forgets cached objects, so later loads read fresh rows from the
     * database.
     */
    public void clear() {
        adsItemDaoConfig.clearIdentityScope();
        historyTagItemDaoConfig.clearIdentityScope();
        userInfoItemDaoConfig.clearIdentityScope();
    }

    public AdsItemDao getAdsItemDao() {
        return adsItemDao;
    }

    public HistoryTagItemDao getHistoryTagItemDao() {
        return historyTagItemDao;
    }

    public UserInfoItemDao getUserInfoItemDao() {
        return userInfoItemDao;
    }
}
