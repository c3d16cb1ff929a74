/*
 * Parses a ShipFittingData into typed entities. Each module string "state,typeID[,chargeTypeID]"
 * becomes a ModuleEntity, each drone string "state,typeID,count" becomes a DroneGroupEntity, and
 * each implant or booster string becomes a type ID entity. A null input array stays null. An entry
 * that is null, empty or fails to parse becomes a null element in its place, so array positions
 * still match slot positions. Fitting reads these arrays right after construction.
 */
package com.syrizo.ess.model;

import android.text.TextUtils;

public class ShipFittingEntity {

    public ModuleEntity[] modeSlots;
    public ModuleEntity[] subSystemSlots;
    public ModuleEntity[] hiSlots;
    public ModuleEntity[] medSlots;
    public ModuleEntity[] lowSlots;
    public ModuleEntity[] rigSlots;

    public DroneGroupEntity[] drones;

    public ImplantEntity[] implants;
    public BoosterEntity[] boosters;

    /**
     * All parsing happens here; data must be non-null, because each of its arrays is read
     * directly.
     */
    public ShipFittingEntity( ShipFittingData data )  {
        this.modeSlots = convert( data.modeSlots );
        this.subSystemSlots = convert( data.subSystemSlots );
        this.hiSlots = convert( data.hiSlots );
        this.medSlots = convert( data.medSlots );
        this.lowSlots = convert( data.lowSlots );
        this.rigSlots = convert( data.rigSlots );
        this.drones = convertDrones( data.drones );
        this.implants = convertImplants( data.implants );
        this.boosters = convertBooster( data.boosters );
    }

    /**
     * Example: {"2,100,300", ""} gives a module with state index 2, type 100 and charge 300,
     * followed by null.
     */
    private ModuleEntity[] convert ( String[] modules ) {
        if ( modules == null ) {
            return null;
        } else {
            ModuleEntity[] results = new ModuleEntity[modules.length];
            for (int i = 0;i < results.length;i++) {
                results[i] = convert( modules[i] );
            }
            return results;
        }
    }

    private DroneGroupEntity[] convertDrones ( String[] drones ) {
        if ( drones == null ) {
            return null;
        } else {
            DroneGroupEntity[] droneGroupEntities = new DroneGroupEntity[drones.length];
            for (int i = 0;i < droneGroupEntities.length;i++) {
                droneGroupEntities[i] = convertDrone( drones[i] );
            }
            return droneGroupEntities;
        }
    }

    /**
     * "1,200,5" gives state 1, type 200 and count 5; fewer than three parts or a non-number prints
     * the stack trace and yields null.
     */
    private DroneGroupEntity convertDrone ( String drone ){
        if ( drone == null ) {
            return null;
        } else {
            try {
                String[] data = drone.split(",");
                DroneGroupEntity entity = new DroneGroupEntity();
                entity.state = Integer.parseInt(data[0]);
                entity.typeID = Integer.parseInt(data[1]);
                entity.count = Integer.parseInt(data[2]);
                return entity;
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private ModuleEntity convert( String module ){
        if ( module == null ) {
            return null;
        } else {
            try {
                // Empty strings mark the empty slots written by Fitting.getModulesData, so they
                // map to null without a stack trace.
                if ( TextUtils.isEmpty( module ) ) {
                    return null;
                }
                String[] data = module.split( "," );
                ModuleEntity entity = new ModuleEntity();
                entity.state = Integer.parseInt( data[0] );
                entity.typeID = Integer.parseInt( data[1] );
                // A two-part string such as "2,100" leaves chargeTypeID at 0, which Fitting treats
                // as no charge.
                if ( data.length >= 3 ) {
                    entity.chargeTypeID = Integer.parseInt( data[2] );
                }
                return entity;
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Unparsable entries become null through ImplantEntity.from.
     */
    private ImplantEntity[] convertImplants( String[] implants ) {
        if ( implants == null ) {
            return null;
        } else {
            ImplantEntity[] results = new ImplantEntity[implants.length];
            for ( int i = 0; i < results.length; i++ ) {
                results[i] = ImplantEntity.from( implants[i] );
            }
            return results;
        }
    }

    /**
     * Unparsable entries become null through BoosterEntity.from.
     */
    private BoosterEntity[] convertBooster( String[] boosters ) {
        if ( boosters == null ) {
            return null;
        } else {
            BoosterEntity[] results = new BoosterEntity[boosters.length];
            for ( int i = 0; i < results.length; i++ ) {
                results[i] = BoosterEntity.from( boosters[i] );
            }
            return results;
        }
    }

}
