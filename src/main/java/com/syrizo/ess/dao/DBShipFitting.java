/*
 * Plain holder for one row of the ShipFitting table, one field per column and no logic;
 * DBShipFittingDao fills it from cursors and binds it into statements.
 */
package com.syrizo.ess.dao;

/**
 * Entity mapped to table "ShipFitting".
 */
public class DBShipFitting {

    /**
     * Primary key; the DAO returns it as the entity key and the table declares it NOT NULL.
     */
    private String uuid;
    /**
     * Primitive int, unlike the other fields, matching the NOT NULL TYPE_ID column; an entity made
     * with the no-argument constructor carries 0 until set.
     */
    private int typeID;
    private String name;
    /** The fitting as ShipFittingData JSON. */
    private String data;
    private java.util.Date createdAt;
    private java.util.Date updatedAt;
    /**
     * Boxed, so null is distinct from false; the DAO stores false as 0 and null as SQL NULL.
     */
    private Boolean deleted;
    /** The page of the fitting screen last shown; null until the screen has been left once. */
    private Integer pagePosition;

    public DBShipFitting() {
    }

    /**
     * Arguments are positional: name and data are both String and the two dates share a type, so
     * swapping either pair compiles silently.
     */
    public DBShipFitting(String uuid, int typeID, String name, String data, java.util.Date createdAt, java.util.Date updatedAt, Boolean deleted, Integer pagePosition) {
        this.uuid = uuid;
        this.typeID = typeID;
        this.name = name;
        this.data = data;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.deleted = deleted;
        this.pagePosition = pagePosition;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getTypeID() {
        return typeID;
    }

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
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

    public Integer getPagePosition() {
        return pagePosition;
    }

    public void setPagePosition(Integer pagePosition) {
        this.pagePosition = pagePosition;
    }

}
