/*
 * Maps DBEVECharacter objects to rows of the EVECharacter SQLite table for greenDAO, keyed by a
 * text UUID. The static createTable and dropTable methods manage the schema. bindValues writes an
 * entity into a prepared statement, and the two readEntity methods read a cursor row back. All of
 * these rely on the column order that the Properties ordinals declare. Dates are stored as epoch
 * milliseconds and the deleted flag as 1 or 0, and any null field becomes SQL NULL and reads back
 * as null.
 */
package com.syrizo.ess.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "EVECharacter".
*/
public class DBEVECharacterDao extends AbstractDao<DBEVECharacter, String> {

    /**
     * The same name appears quoted inside createTable and dropTable, so renaming the table means
     * changing all three places together.
     */
    public static final String TABLENAME = "EVECharacter";

    /**
     * Properties of entity DBEVECharacter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the cursor offset used in readEntity and is one less than the
         * statement index in bindValues, so UUID is ordinal 0, cursor column 0 and bind index 1.
         */
        public final static Property Uuid = new Property(0, String.class, "uuid", true, "UUID");
        public final static Property CharacterID = new Property(1, Long.class, "characterID", false, "CHARACTER_ID");
        public final static Property CharacterName = new Property(2, String.class, "characterName", false, "CHARACTER_NAME");
        public final static Property SkillsData = new Property(3, String.class, "skillsData", false, "SKILLS_DATA");
        public final static Property SkillPoints = new Property(4, Long.class, "skillPoints", false, "SKILL_POINTS");
        /**
         * Both date fields live in INTEGER columns as milliseconds since the epoch.
         */
        public final static Property SyncedAt = new Property(5, java.util.Date.class, "syncedAt", false, "SYNCED_AT");
        public final static Property ModifiedAt = new Property(6, java.util.Date.class, "modifiedAt", false, "MODIFIED_AT");
        /**
         * Kept as an INTEGER column holding 1 or 0.
         */
        public final static Property Deleted = new Property(7, Boolean.class, "deleted", false, "DELETED");
    };


    public DBEVECharacterDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this form and passes itself, so the DAO is tied to that session.
     */
    public DBEVECharacterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of making execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only UUID is NOT NULL; every other column accepts NULL, which matches the null checks in
        // bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"EVECharacter\" (" +
                "\"UUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uuid
                "\"CHARACTER_ID\" INTEGER," + // 1: characterID
                "\"CHARACTER_NAME\" TEXT," + // 2: characterName
                "\"SKILLS_DATA\" TEXT," + // 3: skillsData
                "\"SKILL_POINTS\" INTEGER," + // 4: skillPoints
                "\"SYNCED_AT\" INTEGER," + // 5: syncedAt
                "\"MODIFIED_AT\" INTEGER," + // 6: modifiedAt
                "\"DELETED\" INTEGER);"); // 7: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVECharacter\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBEVECharacter entity) {
        // Bindings persist on a statement between executions, so clearing first makes each null
        // field skipped below stay NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(1, uuid);
        }
 
        Long characterID = entity.getCharacterID();
        if (characterID != null) {
            stmt.bindLong(2, characterID);
        }
 
        String characterName = entity.getCharacterName();
        if (characterName != null) {
            stmt.bindString(3, characterName);
        }
 
        String skillsData = entity.getSkillsData();
        if (skillsData != null) {
            stmt.bindString(4, skillsData);
        }
 
        Long skillPoints = entity.getSkillPoints();
        if (skillPoints != null) {
            stmt.bindLong(5, skillPoints);
        }
 
        java.util.Date syncedAt = entity.getSyncedAt();
        if (syncedAt != null) {
            // The Date is written as getTime() milliseconds, so a Date one second after the epoch
            // binds 1000.
            stmt.bindLong(6, syncedAt.getTime());
        }
 
        java.util.Date modifiedAt = entity.getModifiedAt();
        if (modifiedAt != null) {
            stmt.bindLong(7, modifiedAt.getTime());
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // true binds 1 and false binds 0, and readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(8, deleted ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the UUID column at the given offset and returns null when that column is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBEVECharacter readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, so with offset 3 uuid
        // comes from column 3 and deleted from column 10. Each column is checked with isNull so
        // that a NULL column becomes a null field.
        DBEVECharacter entity = new DBEVECharacter(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uuid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // characterID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // characterName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // skillsData
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // skillPoints
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // syncedAt
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // modifiedAt
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // deleted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBEVECharacter entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor form,
        // overwriting every field, including with nulls.
        entity.setUuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCharacterID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCharacterName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSkillsData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSkillPoints(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setSyncedAt(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setModifiedAt(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setDeleted(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DBEVECharacter entity, long rowId) {
        // The key is the UUID that was set on the entity before the insert, so the SQLite rowId is
        // ignored and the entity is left unchanged.
        return entity.getUuid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DBEVECharacter entity) {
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
        // Returning true allows greenDAO update operations on this entity type.
        return true;
    }
    
}
