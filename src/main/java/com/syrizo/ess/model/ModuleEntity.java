/*
 * Holds one module's state, type and charge; state is an index into STATES, not the state value
 * itself.
 */
package com.syrizo.ess.model;

public class ModuleEntity {

    public static int[] STATES = new int[] {
            -1, 0, 1, 2, 3
    };

    public int state;

    public int typeID;

    public int chargeTypeID;

    /**
     * Index 2 gives 1; an index outside the array gives null.
     */
    public Integer getState() {
        if ( state >= 0 && state < STATES.length ) {
            return STATES[state];
        } else {
            return null;
        }
    }

    /**
     * setState(1) stores index 2; a value missing from STATES leaves state unchanged.
     */
    public void setState ( int newState ) {
        for (int i = 0;i < STATES.length;i++) {
            if ( newState == STATES[i] ) {
                state = i;
                return;
            }
        }
    }

    @Override
    public String toString() {
        return state + "," + typeID + "," + chargeTypeID;
    }

}
