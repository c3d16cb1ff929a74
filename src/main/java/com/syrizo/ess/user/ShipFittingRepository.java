/*
 * Keeps a user's ship fittings in the per-user database reached through UserRepository. New
 * fittings get a random UUID and both timestamps; rename and delete bump UpdatedAt, and delete
 * only sets the Deleted flag. The two listing queries read raw cursors into ShipFittingInfo
 * objects, hiding flagged rows and putting the latest-updated first. getUncommittedFittings
 * instead returns every changed row, flagged ones included, against a sync mark kept under its own
 * preference key. No write here starts a sync itself.
 */
package com.syrizo.ess.user;

import android.database.Cursor;

import com.syrizo.ess.dao.DBShipFitting;
import com.syrizo.ess.dao.DBShipFittingDao;
import com.syrizo.ess.model.ShipFittingInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ShipFittingRepository {
    private UserRepository mUserRepository;

    public ShipFittingRepository(UserRepository userRepository) {
        mUserRepository = userRepository;
    }

    public DBShipFittingDao getDao() {
        return mUserRepository.getDaoSession().getDBShipFittingDao();
    }

    public long getLastSyncedTimestamp() {
        // The key differs from the character mark and the preferences file is per user, so each
        // user and each kind of record keep separate sync marks.
        return mUserRepository.getSharedPreferences().getLong("lastSyncedTimestamp", 0);
    }

    public void setLastSyncedTimestamp(long timestamp) {
        mUserRepository.getSharedPreferences().edit().putLong("lastSyncedTimestamp", timestamp).apply();
    }

    public List<DBShipFitting> getUncommittedFittings(long lastSyncedTimestamp) {
        // A mark of 0 or less returns every row; otherwise only rows with UpdatedAt strictly later
        // than the mark.
        return lastSyncedTimestamp <= 0 ? getDao().loadAll() : getDao().queryBuilder().where(DBShipFittingDao.Properties.UpdatedAt.gt(new Date(lastSyncedTimestamp))).list();
    }

    public DBShipFitting getShipFitting(String id) {
        return getDao().queryBuilder().where(DBShipFittingDao.Properties.Uuid.eq(id)).unique();
    }

    public DBShipFitting addShipFitting(int shipTypeID, String name) {
        DBShipFitting shipFitting = new DBShipFitting();
        shipFitting.setUuid(UUID.randomUUID().toString());
        shipFitting.setCreatedAt(new Date());
        shipFitting.setUpdatedAt(new Date());
        shipFitting.setTypeID(shipTypeID);
        shipFitting.setName(name);
        // Data stays unset here; cloneShipFitting fills it in with a second write.
        getDao().insert(shipFitting);
        return shipFitting;
    }

    public ArrayList<ShipFittingInfo> queryShipFittings() {
        // IS NOT 1 keeps rows whose Deleted is 0 or NULL, since NULL IS NOT 1 is true in SQLite;
        // rows come newest-updated first.
        Cursor cursor = getDao().getDatabase().query(getDao().getTablename(), new String[]{
                DBShipFittingDao.Properties.Uuid.columnName,
                DBShipFittingDao.Properties.TypeID.columnName,
                DBShipFittingDao.Properties.Name.columnName,
                DBShipFittingDao.Properties.CreatedAt.columnName,
                DBShipFittingDao.Properties.UpdatedAt.columnName,
        }, DBShipFittingDao.Properties.Deleted.columnName + " is not 1", null, null, null, DBShipFittingDao.Properties.UpdatedAt.columnName + " DESC");
        ArrayList<ShipFittingInfo> result = new ArrayList<>();

        while (cursor.moveToNext()) {
            ShipFittingInfo shipFittingInfo = new ShipFittingInfo();
            // Columns are read by position, so these indexes must follow the projection order:
            // UUID, type, name, created, updated.
            shipFittingInfo.setId(cursor.getString(0));
            shipFittingInfo.setShipTypeID(cursor.getInt(1));
            shipFittingInfo.setName(cursor.getString(2));
            // Dates are stored as millisecond longs and rebuilt with new Date(long).
            shipFittingInfo.setCreateAt(new Date(cursor.getLong(3)));
            shipFittingInfo.setUpdateAt(new Date(cursor.getLong(4)));

            result.add(shipFittingInfo);
        }

        cursor.close();

        return result;
    }

    public void save(DBShipFitting dbShipFitting) {
        // Writes the row as given without touching UpdatedAt, so getUncommittedFittings sees the
        // change only if the caller moved that timestamp.
        getDao().update(dbShipFitting);
    }

    public void renameShipFitting(DBShipFitting shipFitting, String newName) {
        shipFitting.setName(newName);
        shipFitting.setUpdatedAt(new Date());
        getDao().update(shipFitting);
    }

    public void deleteShipFitting(String id) {
        DBShipFitting dbShipFitting = getDao().load(id);
        dbShipFitting.setDeleted(true);
        dbShipFitting.setUpdatedAt(new Date());
        getDao().update(dbShipFitting);
    }

    public DBShipFitting cloneShipFitting(String id) {
        DBShipFitting shipFitting = getDao().load(id);

        // The copy gets a new UUID and fresh timestamps from addShipFitting, the source type and
        // name plus a fixed suffix, then the source data in a second update.
        DBShipFitting newShipFitting = addShipFitting(shipFitting.getTypeID(), shipFitting.getName() + " 副本");
        newShipFitting.setData(shipFitting.getData());
        getDao().update(newShipFitting);
        return newShipFitting;
    }

    public ArrayList<ShipFittingInfo> queryShipFittings(int typeID) {
        // Same query as above, narrowed to one ship type; typeID is an int, so appending it to the
        // SQL text adds only a number.
        Cursor cursor = getDao().getDatabase().query(getDao().getTablename(), new String[]{
                DBShipFittingDao.Properties.Uuid.columnName,
                DBShipFittingDao.Properties.TypeID.columnName,
                DBShipFittingDao.Properties.Name.columnName,
                DBShipFittingDao.Properties.CreatedAt.columnName,
                DBShipFittingDao.Properties.UpdatedAt.columnName,
        }, DBShipFittingDao.Properties.Deleted.columnName + " is not 1 and " + DBShipFittingDao.Properties.TypeID.columnName + " = " + typeID, null, null, null, DBShipFittingDao.Properties.UpdatedAt.columnName + " DESC");
        ArrayList<ShipFittingInfo> result = new ArrayList<>();

        while (cursor.moveToNext()) {
            ShipFittingInfo shipFittingInfo = new ShipFittingInfo();
            shipFittingInfo.setId(cursor.getString(0));
            shipFittingInfo.setShipTypeID(cursor.getInt(1));
            shipFittingInfo.setName(cursor.getString(2));
            shipFittingInfo.setCreateAt(new Date(cursor.getLong(3)));
            shipFittingInfo.setUpdateAt(new Date(cursor.getLong(4)));
            result.add(shipFittingInfo);
        }

        cursor.close();

        return result;
    }
}
