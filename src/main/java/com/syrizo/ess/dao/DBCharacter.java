/*
 * Plain holder for one row of the Character table, with one field per column and no logic;
 * DBCharacterDao reads cursors into it and binds its values into statements.
 */
package com.syrizo.ess.dao;

/**
 * Entity mapped to table "Character".
 */
public class DBCharacter {

    /**
     * Primary key; the DAO uses it as the entity's key and the table declares it NOT NULL, so it
     * must be set before insert.
     */
    private String uuid;
    private String characterName;
    /** JSON map of skill type ID to level. */
    private String skillsData;
    /**
     * Stored as Date.getTime milliseconds in an INTEGER column; a null date is stored as SQL NULL.
     */
    private java.util.Date createdAt;
    private java.util.Date updatedAt;
    /**
     * Boxed so a row can hold NULL; a set value is stored as 1 or 0.
     */
    private Boolean deleted;

    public DBCharacter() {
    }

    public DBCharacter(String uuid, String characterName, String skillsData, java.util.Date createdAt, java.util.Date updatedAt, Boolean deleted) {
        this.uuid = uuid;
        this.characterName = characterName;
        this.skillsData = skillsData;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.deleted = deleted;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCharacterName() {
        return characterName;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public String getSkillsData() {
        return skillsData;
    }

    public void setSkillsData(String skillsData) {
        this.skillsData = skillsData;
    }

    public java.util.Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(java.util.Date createdAt) {
        this.createdAt = createdAt;
    }

    public java.util.Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(java.util.Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

}
