/*
 * Tracks a set of same-type drones added to one Ship, with a shared active flag. The list always
 * holds at least one entry, because the constructor adds one when count is below 1 and delOne
 * never removes the last.
 */
package com.syrizo.ess.model.fitting;

import com.callania.Drone;
import com.callania.Ship;

import java.util.ArrayList;

public class FittingDroneGroup {

    private Ship mShip;
    private ArrayList<Drone> mDrones = new ArrayList<>();
    private boolean mIsActive = true;
    private int mDroneTypeID;

    public FittingDroneGroup (Ship ship, int typeID, int count) {
        mDroneTypeID = typeID;
        mShip = ship;
        for (int i = 0;i < count; i++) {
            addOne();
        }
        if ( mDrones.size() < 1 ) {
            addOne();
        }
    }

    /**
     * The new drone takes the group's state.
     */
    public void addOne () {
        // In an inactive group, setActive(false) is applied again to every drone, so the new drone
        // is switched off too; in an active group the new drone is left as the ship created it.
        mDrones.add( mShip.addDrone( mDroneTypeID ) );
        if ( !mIsActive )
            setActive( false );
    }

    public void delOne () {
        if ( mDrones.size() > 1 ) {
            Drone drone = mDrones.remove( mDrones.size() - 1 );
            mShip.remove( drone );
        }
    }

    public void remove () {
        for (Drone drone:mDrones) {
            mShip.remove( drone );
        }
    }

    public Drone getDrone () {
        return mDrones.get(0);
    }

    public int count() {
        return mDrones.size();
    }

    public int getDroneTypeID() {
        return mDroneTypeID;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public void setActive( boolean active ) {
        mIsActive = active;
        for (Drone drone:mDrones) {
            drone.active( active );
        }
    }

}
