/*
 * Plain holder for one row of the EVECharacter table, with one field per column and no logic
 * beyond getters and setters.
 */
package com.syrizo.ess.dao;

/**
 * Entity mapped to table "EVECharacter".
 */
public class DBEVECharacter {

    /**
     * Text key of the row, kept apart from characterID.
     */
    private String uuid;
    /**
     * Boxed, so a row can carry no ID at all; code reading it must check for null before unboxing
     * to long.
     */
    private Long characterID;
    private String characterName;
    private String skillsData;
    /**
     * Boxed like characterID; unboxing a null value here throws NullPointerException.
     */
    private Long skillPoints;
    /**
     * Both timestamps may be null, as every field here can be; the no-argument constructor leaves
     * all of them null.
     */
    private java.util.Date syncedAt;
    private java.util.Date modifiedAt;
    private Boolean deleted;

    public DBEVECharacter() {
    }

    /**
     * Arguments are positional: characterName and skillsData are both String and syncedAt and
     * modifiedAt are both Date, so swapping either pair compiles silently and mixes up the fields.
     */
    public DBEVECharacter(String uuid, Long characterID, String characterName, String skillsData, Long skillPoints, java.util.Date syncedAt, java.util.Date modifiedAt, Boolean deleted) {
        this.uuid = uuid;
        this.characterID = characterID;
        this.characterName = characterName;
        this.skillsData = skillsData;
        this.skillPoints = skillPoints;
        this.syncedAt = syncedAt;
        this.modifiedAt = modifiedAt;
        this.deleted = deleted;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getCharacterID() {
        return characterID;
    }

    public void setCharacterID(Long characterID) {
        this.characterID = characterID;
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

    public Long getSkillPoints() {
        return skillPoints;
    }

    public void setSkillPoints(Long skillPoints) {
        this.skillPoints = skillPoints;
    }

    public java.util.Date getSyncedAt() {
        return syncedAt;
    }

    public void setSyncedAt(java.util.Date syncedAt) {
        this.syncedAt = syncedAt;
    }

    public java.util.Date getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(java.util.Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

}
