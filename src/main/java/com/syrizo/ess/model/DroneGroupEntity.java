/*
 * Holds one drone group and writes it as "state,typeID,count", for example "1,200,5".
 */
package com.syrizo.ess.model;

public class DroneGroupEntity {

    public int state;

    public int typeID;

    public int count;

    @Override
    public String toString() {
        return state + "," + typeID + "," + count;
    }

}
