/*
 * Carries one fitting record as plain fields, each with a getter and a setter and no checks, so
 * any value is accepted, including null strings and dates. It holds a name, a type ID, a data
 * string, two vote counts, the float figures dps, ehp, def and price, two icon values and a
 * creation time.
 */
package com.syrizo.ess.model;

import java.io.Serializable;
import java.util.Date;

public class SharedFitting implements Serializable {

    private int id;
    private String name;
    private int typeID;
    private String data;
    private int upVote;
    private int downVote;
    /**
     * The four float figures stay 0 until their setters are called.
     */
    private float dps;
    private float ehp;
    private float def;
    private float price;
    private String dmgIcons;
    private int defIcon;
    /**
     * The setter keeps and the getter returns the same Date object, so a caller who changes it
     * changes this record.
     */
    private Date createdAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTypeID() {
        return typeID;
    }

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getUpVote() {
        return upVote;
    }

    public void setUpVote(int upVote) {
        this.upVote = upVote;
    }

    public int getDownVote() {
        return downVote;
    }

    public void setDownVote(int downVote) {
        this.downVote = downVote;
    }

    public float getDps() {
        return dps;
    }

    public void setDps(float dps) {
        this.dps = dps;
    }

    public float getEhp() {
        return ehp;
    }

    public void setEhp(float ehp) {
        this.ehp = ehp;
    }

    public float getDef() {
        return def;
    }

    public void setDef(float def) {
        this.def = def;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getDmgIcons() {
        return dmgIcons;
    }

    public void setDmgIcons(String dmgIcons) {
        this.dmgIcons = dmgIcons;
    }

    public int getDefIcon() {
        return defIcon;
    }

    public void setDefIcon(int defIcon) {
        this.defIcon = defIcon;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

}
