/*
 * Holds one implant type ID and turns it to and from its decimal string form.
 */
package com.syrizo.ess.model;

public class ImplantEntity {
    public int typeID;

    /**
     * Any parse failure, including null input, yields null instead of an exception.
     */
    public static ImplantEntity from( String string ) {
        ImplantEntity entity = null;
        try {
            entity = new ImplantEntity();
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
