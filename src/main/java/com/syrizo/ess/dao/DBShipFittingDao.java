/*
 * Maps DBShipFitting to the ShipFitting table for greenDAO: createTable issues the DDL, bindValues
 * writes one entity into statement parameters 1 to 8, and readKey and the two readEntity methods
 * read columns offset+0 to offset+7. Properties, the DDL and both directions of the mapping must
 * list uuid, typeID, name, data, createdAt, updatedAt, deleted and pagePosition in that same
 * order. The key is the uuid string, so insert leaves it unchanged.
 */
package com.syrizo.ess.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ShipFitting".
*/
public class DBShipFittingDao extends AbstractDao<DBShipFitting, String> {

    public static final String TABLENAME = "ShipFitting";

    /**
     * Properties of entity DBShipFitting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * TypeID is the only property typed with a primitive, int.class, matching its NOT NULL
         * column; every other column may be NULL.
         */
        public final static Property Uuid = new Property(0, String.class, "uuid", true, "UUID");
        public final static Property TypeID = new Property(1, int.class, "typeID", false, "TYPE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
        public final static Property CreatedAt = new Property(4, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(5, java.util.Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property Deleted = new Property(6, Boolean.class, "deleted", false, "DELETED");
        public final static Property PagePosition = new Property(7, Integer.class, "pagePosition", false, "PAGE_POSITION");
    };


    public DBShipFittingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true makes the statement CREATE TABLE IF NOT EXISTS, so calling it where the
        // table already exists does nothing; with false that case is an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ShipFitting\" (" + //
                "\"UUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uuid
                "\"TYPE_ID\" INTEGER NOT NULL ," + // 1: typeID
                "\"NAME\" TEXT," + // 2: name
                "\"DATA\" TEXT," + // 3: data
                "\"CREATED_AT\" INTEGER," + // 4: createdAt
                "\"UPDATED_AT\" INTEGER," + // 5: updatedAt
                "\"DELETED\" INTEGER," + // 6: deleted
                "\"PAGE_POSITION\" INTEGER);"); // 7: pagePosition
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBShipFitting entity) {
        // Clears values left from any earlier use of the statement, since each null field below
        // skips its bind and would otherwise keep the previous entity's value rather than NULL.
        stmt.clearBindings();
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(1, uuid);
        }
        // Bound unconditionally because typeID is a primitive and the column is NOT NULL.
        stmt.bindLong(2, entity.getTypeID());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Stored as epoch milliseconds; a Date of 1500 ms becomes the integer 1500, and the
            // readers rebuild it with new Date(1500).
            stmt.bindLong(5, createdAt.getTime());
        }
 
        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(6, updatedAt.getTime());
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(7, deleted ? 1L: 0L);
        }
 
        Integer pagePosition = entity.getPagePosition();
        if (pagePosition != null) {
            // The Integer page is unboxed to a long; a null page leaves parameter 8 unbound, which
            // SQLite stores as NULL.
            stmt.bindLong(8, pagePosition);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, so the key is read at
        // offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBShipFitting readEntity(Cursor cursor, int offset) {
        // typeID is read without an isNull check because its column is NOT NULL; deleted reads as
        // true for any non-zero value, so the 1 or 0 written by bindValues round-trips.
        DBShipFitting entity = new DBShipFitting( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uuid
            cursor.getInt(offset + 1), // typeID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // data
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // createdAt
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // updatedAt
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // deleted
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // pagePosition
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBShipFitting entity, int offset) {
        // Fills an existing object with the same mapping as the readEntity above; a column change
        // has to be made in both.
        entity.setUuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTypeID(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreatedAt(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setUpdatedAt(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setDeleted(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setPagePosition(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DBShipFitting entity, long rowId) {
        // Returns the entity's own uuid and ignores rowId, because the table is keyed by that text
        // column rather than SQLite's row number.
        return entity.getUuid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DBShipFitting entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getUuid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
