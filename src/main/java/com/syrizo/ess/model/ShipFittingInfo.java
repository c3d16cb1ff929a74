/*
 * Holds one saved fitting's key, ship type, name and timestamps behind plain getters and setters.
 */
package com.syrizo.ess.model;

import java.util.Date;

/**
 * One row of the hangar list: a saved fitting without its data.
 */
public class ShipFittingInfo {
    private String id;
    /**
     * Primitive, so an unset ship type reads as 0.
     */
    private int shipTypeID;
    private String name;
    /**
     * createAt has a setter but no getter, so a value set here cannot be read back through this
     * class.
     */
    private Date createAt;
    private Date updateAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getShipTypeID() {
        return shipTypeID;
    }

    public void setShipTypeID(int shipTypeID) {
        this.shipTypeID = shipTypeID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }
}
