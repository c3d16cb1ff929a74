/*
 * Builds one session over a SQLiteDatabase that owns a DAO for each of DBCharacter, DBEVECharacter
 * and DBShipFitting. For each DAO, the constructor copies its config from the shared map, gives
 * the copy an identity scope of the requested type, creates the DAO bound to this session and
 * registers it under its entity class. clear empties those three identity scopes.
 */
package com.syrizo.ess.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dBCharacterDaoConfig;
    private final DaoConfig dBEVECharacterDaoConfig;
    private final DaoConfig dBShipFittingDaoConfig;

    private final DBCharacterDao dBCharacterDao;
    private final DBEVECharacterDao dBEVECharacterDao;
    private final DBShipFittingDao dBShipFittingDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for each of the three DAO classes, or clone() is called on
        // null. Cloning gives this session its own identity scope without changing the shared
        // config in the map.
        dBCharacterDaoConfig = daoConfigMap.get(DBCharacterDao.class).clone();
        dBCharacterDaoConfig.initIdentityScope(type);

        dBEVECharacterDaoConfig = daoConfigMap.get(DBEVECharacterDao.class).clone();
        dBEVECharacterDaoConfig.initIdentityScope(type);

        dBShipFittingDaoConfig = daoConfigMap.get(DBShipFittingDao.class).clone();
        dBShipFittingDaoConfig.initIdentityScope(type);

        dBCharacterDao = new DBCharacterDao(dBCharacterDaoConfig, this);
        dBEVECharacterDao = new DBEVECharacterDao(dBEVECharacterDaoConfig, this);
        dBShipFittingDao = new DBShipFittingDao(dBShipFittingDaoConfig, this);

        // registerDao maps each entity class to its DAO so that session-level calls taking an
        // entity can find the right DAO.
        registerDao(DBCharacter.class, dBCharacterDao);
        registerDao(DBEVECharacter.class, dBEVECharacterDao);
        registerDao(DBShipFitting.class, dBShipFittingDao);
    }
    
    public void clear() {
        // Emptying the identity scopes drops the cached entity objects, so later loads build fresh
        // objects from the database rows.
        dBCharacterDaoConfig.getIdentityScope().clear();
        dBEVECharacterDaoConfig.getIdentityScope().clear();
        dBShipFittingDaoConfig.getIdentityScope().clear();
    }

    public DBCharacterDao getDBCharacterDao() {
        return dBCharacterDao;
    }

    public DBEVECharacterDao getDBEVECharacterDao() {
        return dBEVECharacterDao;
    }

    public DBShipFittingDao getDBShipFittingDao() {
        return dBShipFittingDao;
    }

}
