/*
 * Maps DBCharacter to the Character table for greenDAO: createTable issues the DDL, bindValues
 * writes an entity into statement parameters 1 to 6, and readKey and the two readEntity methods
 * read columns offset+0 to offset+5. All of these and Properties must keep one column order, uuid
 * through deleted. The key is the uuid string, so inserting never changes it.
 */
package com.syrizo.ess.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "Character".
*/
public class DBCharacterDao extends AbstractDao<DBCharacter, String> {

    public static final String TABLENAME = "Character";

    /**
     * Properties of entity DBCharacter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each index here must equal the column's place in createTable and in the bind and read
         * methods; adding a column means changing all of them together.
         */
        public final static Property Uuid = new Property(0, String.class, "uuid", true, "UUID");
        public final static Property CharacterName = new Property(1, String.class, "characterName", false, "CHARACTER_NAME");
        public final static Property SkillsData = new Property(2, String.class, "skillsData", false, "SKILLS_DATA");
        public final static Property CreatedAt = new Property(3, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(4, java.util.Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property Deleted = new Property(5, Boolean.class, "deleted", false, "DELETED");
    };


    public DBCharacterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"Character\" (" + //
                "\"UUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uuid
                "\"CHARACTER_NAME\" TEXT," + // 1: characterName
                "\"SKILLS_DATA\" TEXT," + // 2: skillsData
                "\"CREATED_AT\" INTEGER," + // 3: createdAt
                "\"UPDATED_AT\" INTEGER," + // 4: updatedAt
                "\"DELETED\" INTEGER);"); // 5: deleted
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBCharacter entity) {
        // Clears values left from any earlier use of the statement, because each null field below
        // skips its bind and would otherwise keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(1, uuid);
        }
 
        String characterName = entity.getCharacterName();
        if (characterName != null) {
            stmt.bindString(2, characterName);
        }
 
        String skillsData = entity.getSkillsData();
        if (skillsData != null) {
            stmt.bindString(3, skillsData);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Dates are written as milliseconds since the epoch; a Date of 1000 ms stores the
            // integer 1000, and readEntity rebuilds it with new Date(1000).
            stmt.bindLong(4, createdAt.getTime());
        }
 
        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(5, updatedAt.getTime());
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // The readers treat any non-zero stored value as true, so 1 and 0 round-trip.
            stmt.bindLong(6, deleted ? 1L: 0L);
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
    public DBCharacter readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first so SQL NULL becomes a Java null rather than the
        // 0 or default that the cursor getters would give.
        DBCharacter entity = new DBCharacter( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uuid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // characterName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // skillsData
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // createdAt
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // updatedAt
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // deleted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBCharacter entity, int offset) {
        // Same mapping as the readEntity above, but fills an existing object in place; keep the
        // two in step.
        entity.setUuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCharacterName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSkillsData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreatedAt(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setUpdatedAt(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setDeleted(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DBCharacter entity, long rowId) {
        // The key comes from the entity and rowId is ignored, since the table is keyed by the uuid
        // text.
        return entity.getUuid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DBCharacter entity) {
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
