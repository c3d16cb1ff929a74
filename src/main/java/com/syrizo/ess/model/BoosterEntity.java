/*
 * Holds one booster type ID and turns it to and from its decimal string form.
 */
package com.syrizo.ess.model;

public class BoosterEntity {

    public int typeID;

    /**
     * Any parse failure, including null input, yields null instead of an exception.
     */
    public static BoosterEntity from( String string ) {
        BoosterEntity entity = null;
        try {
            entity = new BoosterEntity();
            entity.typeID = Integer.valueOf( string );
        } catch ( Exception ex ) {
            entity = null;
        }
        return entity;
    }

    @Override
    public String toString() {
        return typeID + "";
    }

}
