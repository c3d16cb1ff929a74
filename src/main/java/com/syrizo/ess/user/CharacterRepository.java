/*
 * Reads and writes a user's characters and in-game characters through the DAO session of the
 * owning UserRepository, which picks the per-user database. Each write here except
 * updateEVECharacter stamps UpdatedAt (ModifiedAt for in-game characters) and then starts a sync
 * through SyncActions. Deletes only set a Deleted flag, so the change stays a row the sync can
 * send. A sync reads getLastSyncedTimestamp, gets changed rows from getUncommittedCharacters and
 * stores the new mark with setLastSyncedTimestamp.
 */
package com.syrizo.ess.user;

import android.database.Cursor;

import com.syrizo.ess.actions.SyncActions;
import com.syrizo.ess.dao.DBCharacter;
import com.syrizo.ess.dao.DBCharacterDao;
import com.syrizo.ess.dao.DBEVECharacter;
import com.syrizo.ess.dao.DBEVECharacterDao;
import com.syrizo.ess.model.Character;
import com.syrizo.ess.model.CharacterInfo;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class CharacterRepository {
    private UserRepository mUserRepository;

    public CharacterRepository(UserRepository userRepository) {
        mUserRepository = userRepository;
    }

    public DBCharacterDao getDao() {
        return mUserRepository.getDaoSession().getDBCharacterDao();
    }

    public DBEVECharacterDao getEVECharacterDao() {
        return mUserRepository.getDaoSession().getDBEVECharacterDao();
    }

    /**
     * The cursor holds only the name and UUID columns, in that order, over every row including
     * flagged ones; the caller must close it.
     */
    public Cursor queryCharacters() {
        DBCharacterDao dao = mUserRepository.getDaoSession().getDBCharacterDao();
        return mUserRepository.getDaoSession().getDatabase().query(dao.getTablename(), new String[]{
                DBCharacterDao.Properties.CharacterName.columnName,
                DBCharacterDao.Properties.Uuid.columnName,
        }, null, null, null, null, null);
    }

    /**
     * Matches the Uuid column, not the primary key; unique() gives null when nothing matches and
     * throws when several rows do.
     */
    public Character getCharacter(CharacterInfo characterInfo) {
        DBCharacterDao dao = mUserRepository.getDaoSession().getDBCharacterDao();
        return new Character(dao.queryBuilder().where(DBCharacterDao.Properties.Uuid.eq(characterInfo.getId())).unique());
    }

    public DBCharacter save(Character character) {
        DBCharacterDao dao = mUserRepository.getDaoSession().getDBCharacterDao();
        DBCharacter dbCharacter = character.getDBCharacter();
        // The new UpdatedAt is what lets getUncommittedCharacters return this row on the next
        // sync.
        dbCharacter.setUpdatedAt(new Date());
        dao.update(dbCharacter);
        new SyncActions().syncCharacters();
        return dbCharacter;
    }

    public void add(Character character) {
        DBCharacterDao dao = mUserRepository.getDaoSession().getDBCharacterDao();
        DBCharacter dbCharacter = character.getDBCharacter();
        dbCharacter.setCreatedAt(new Date());
        dbCharacter.setUpdatedAt(new Date());
        // A fresh UUID replaces any value already set, so add always creates a new identity.
        dbCharacter.setUuid(UUID.randomUUID().toString());
        dao.insert(dbCharacter);
        new SyncActions().syncCharacters();
    }

    public void renameCharacter(String id, String newName) {
        DBCharacter dbCharacter = getDao().load(id);
        dbCharacter.setCharacterName(newName);
        dbCharacter.setUpdatedAt(new Date());
        getDao().update(dbCharacter);
        new SyncActions().syncCharacters();
    }

    public void deleteCharacter(String id) {
        DBCharacter dbCharacter = getDao().load(id);
        // The row is kept so the sync can carry the Deleted flag, and the new UpdatedAt makes it
        // count as changed.
        dbCharacter.setDeleted(true);
        dbCharacter.setUpdatedAt(new Date());
        getDao().update(dbCharacter);
        new SyncActions().syncCharacters();
    }

    public void deleteEVECharacter(String id) {
        DBEVECharacter dbCharacter = getEVECharacterDao().load(id);
        dbCharacter.setDeleted(true);
        dbCharacter.setModifiedAt(new Date());
        getEVECharacterDao().update(dbCharacter);
        new SyncActions().syncEVECharacters();
    }

    public DBCharacter cloneCharacter(String id) {
        DBCharacter dbCharacter = getDao().load(id);

        // Only skills data and name are copied; add then sets the UUID and timestamps on this same
        // instance, so the returned object carries them.
        DBCharacter newCharacter = new DBCharacter();
        newCharacter.setSkillsData(dbCharacter.getSkillsData());
        newCharacter.setCharacterName(dbCharacter.getCharacterName() + " 副本");
        add(new Character(newCharacter));
        return newCharacter;
    }

    public void updateEVECharacter(DBEVECharacter dbeveCharacter) {
        // Writes the row as given, with no timestamp change and no sync.
        getEVECharacterDao().insertOrReplace(dbeveCharacter);
    }

    public long getLastSyncedTimestamp() {
        return mUserRepository.getSharedPreferences().getLong("char_lastSyncedTimestamp", 0);
    }

    public void setLastSyncedTimestamp(long timestamp) {
        mUserRepository.getSharedPreferences().edit().putLong("char_lastSyncedTimestamp", timestamp).apply();
    }

    public List<DBCharacter> getUncommittedCharacters(long lastSyncedTimestamp) {
        // A mark of 0 or less, the stored default before any sync, returns every row; otherwise
        // only rows with UpdatedAt strictly after it, so with a mark of 1000 ms a row stamped 1000
        // is skipped and one stamped 1001 is returned.
        return lastSyncedTimestamp <= 0 ? getDao().loadAll() : getDao().queryBuilder().where(DBCharacterDao.Properties.UpdatedAt.gt(new Date(lastSyncedTimestamp))).list();
    }
}
