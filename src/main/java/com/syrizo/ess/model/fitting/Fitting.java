/*
 * Builds a fit on a callania Ship and its pilot Character, and saves or restores it as
 * ShipFittingData JSON. loadFromData parses the JSON through ShipFittingEntity, then adds modules
 * by slot position, followed by drone groups, implants and boosters. toData reads the ship and
 * pilot back into one string per slot, drone group, implant and booster. Drone groups must be
 * added and removed through addDroneGroup and removeDroneGroup, because toData reads only
 * mFittingDroneGroups. The remaining methods add, remove or list modules, implants and boosters on
 * the ship or the pilot.
 */
package com.syrizo.ess.model.fitting;

import com.callania.Booster;
import com.callania.Boosters;
import com.callania.Character;
import com.callania.Implant;
import com.callania.Implants;
import com.callania.Module;
import com.callania.Modules;
import com.callania.Ship;
import com.syrizo.ess.model.BoosterEntity;
import com.syrizo.ess.model.DroneGroupEntity;
import com.syrizo.ess.model.ImplantEntity;
import com.syrizo.ess.model.ModuleEntity;
import com.syrizo.ess.model.ShipFittingData;
import com.syrizo.ess.model.ShipFittingEntity;
import com.syrizo.ess.util.EVEDatabase;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Wraps a callania Ship and its pilot, converts the fit to and from ShipFittingData JSON, and keeps
 * its own list of drone groups.
 */
public class Fitting {

    private Ship mShip;
    private Character mPilot;
    /**
     * Only groups in this list are written by toData; drones put on the ship any other way are not
     * recorded here.
     */
    private ArrayList<FittingDroneGroup> mFittingDroneGroups = new ArrayList<>();

    private static int[] SLOT_TYPES = new int[] {
            6, 1, 2, 3, 5, 4
    };

    public Fitting (Ship ship, Character pilot) {
        mShip = ship;
        mPilot = pilot;
    }

    /**
     * A null string, or JSON that Gson maps to null, loads nothing; Gson exceptions on malformed
     * JSON are not caught here.
     */
    public void loadFromData ( String data ) {
        if ( data != null ) {
            ShipFittingData fittingData = new Gson()
                    .fromJson( data, ShipFittingData.class );
            if ( fittingData != null ) {
                // Subsystems are added first, then high, medium, low, rig and mode slots, each
                // module at the position of its array index.
                ShipFittingEntity fittingEntity = new ShipFittingEntity( fittingData );
                // Add Modules.
                addModules( fittingEntity.subSystemSlots );
                addModules( fittingEntity.hiSlots );
                addModules( fittingEntity.medSlots );
                addModules( fittingEntity.lowSlots );
                addModules( fittingEntity.rigSlots );
                addModules( fittingEntity.modeSlots );

                // Add Drones.
                if ( fittingEntity.drones != null ) {
                    for (DroneGroupEntity entity: fittingEntity.drones) {
                        if ( entity != null ) {
                            FittingDroneGroup group = addDroneGroup( entity.typeID, entity.count );
                            if ( group != null ) {
                                // State 1 means active and any other value inactive, matching the
                                // 1 or 0 written by getDronesData.
                                group.setActive( entity.state == 1 );
                            }
                        }
                    }
                }

                // Add Implants.
                if ( fittingEntity.implants != null ) {
                    for (ImplantEntity entity: fittingEntity.implants ) {
                        if ( entity != null ) {
                            addImplant( entity.typeID );
                        }
                    }
                }

                // Add Booster.
                if ( fittingEntity.boosters != null ) {
                    for (BoosterEntity entity: fittingEntity.boosters ) {
                        if ( entity != null ) {
                            addBooster( entity.typeID );
                        }
                    }
                }

            }
        }
    }

    /**
     * Each slot field is filled from the slot number passed to getModulesData, for example 5 for
     * subSystemSlots and 1 for hiSlots; a slot kind the ship lacks is stored as null.
     */
    public String toData () {
        ShipFittingData fittingData = new ShipFittingData();
        // Module Data
        fittingData.subSystemSlots = getModulesData( 5 );
        fittingData.modeSlots = getModulesData( 6 );
        fittingData.hiSlots = getModulesData( 1 );
        fittingData.medSlots = getModulesData( 2 );
        fittingData.lowSlots = getModulesData( 3 );
        fittingData.rigSlots = getModulesData( 4 );
        // Drone Data
        fittingData.drones = getDronesData();
        // Implants Data
        fittingData.implants = implantsData();
        // Booster Data.
        fittingData.boosters = getBoosterData();
        // Json
        return new Gson().toJson( fittingData );
    }

    /**
     * The array index i is the module position, so a null entry skips its position and later
     * modules keep theirs.
     */
    private void addModules ( ModuleEntity[] modules ) {
        if ( modules != null ) {
            for (int i = 0;i < modules.length;i++) {
                ModuleEntity entity = modules[i];
                if ( entity != null ) {
                    Module module = addModule( entity.typeID, i );
                    if ( module != null ) {
                        // getState maps the stored index back to a state value before it is
                        // applied; a chargeTypeID of 0 or less means no charge.
                        module.state( entity.getState() );
                        if ( entity.chargeTypeID > 0 ) {
                            module.charge( entity.chargeTypeID );
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when the ship has no slots of this kind. Otherwise it returns one entry per
     * slot: the module as "stateIndex,typeID,chargeTypeID", or "" for an empty slot, so loading
     * puts each module back at the same index. Example: 3 slots with only socket 1 filled give
     * {"", "2,100,0", ""}.
     */
    private String[] getModulesData ( int slot ) {
        int numberOfSlots = (int)mShip.totalSlots( slot );
        if ( numberOfSlots == 0 ) {
            return null;
        } else {
            String[] result = new String[numberOfSlots];
            Module[] modules = getModules( slot );
            for (int i = 0;i < result.length ;i++) {
                Module module = modules[i];
                if ( module != null ) {
                    ModuleEntity entity = new ModuleEntity();
                    // setState turns the state value into a STATES index, so state 1 is stored as
                    // 2; a value not in STATES leaves the index at 0.
                    entity.setState( module.state() );
                    entity.typeID = module.typeID();
                    if ( module.charge() != null ) {
                        entity.chargeTypeID = module.charge().typeID();
                    }
                    result[i] = entity.toString();
                } else {
                    result[i] = "";
                }
            }
            return result;
        }
    }

    /**
     * Returns null when no groups are tracked; otherwise one "state,typeID,count" string per
     * group, with state 1 for active and 0 for inactive.
     */
    private String[] getDronesData() {
        if ( mFittingDroneGroups.size() == 0 ) {
            return null;
        } else {
            String[] results = new String[mFittingDroneGroups.size()];
            for (int i = 0 ;i < results.length;i++) {
                FittingDroneGroup group = mFittingDroneGroups.get(i);
                DroneGroupEntity droneGroupEntity = new DroneGroupEntity();
                droneGroupEntity.state = group.isActive() ? 1 : 0;
                droneGroupEntity.count = group.count();
                droneGroupEntity.typeID = group.getDroneTypeID();
                results[i] = droneGroupEntity.toString();
            }
            return results;
        }
    }

    /**
     * Only implants with a slot above 0 are written, as their type ID. It returns null when the
     * pilot has no implants, but an empty array when none of them has a positive slot.
     */
    private String[] implantsData () {
        Implants implants = mPilot.implants();
        int numOfImplants = (int)implants.size();
        if ( numOfImplants == 0 ) {
            return null;
        } else {
            ArrayList<String> results = new ArrayList<>();
            for (int i = 0; i < numOfImplants; i++) {
                Implant implant = implants.get(i);
                if ( implant != null && implant.slot() > 0 ) {
                    ImplantEntity entity = new ImplantEntity();
                    entity.typeID = implant.typeID();
                    results.add(entity.toString());
                }
            }
            return results.toArray(new String[results.size()] );
        }
    }

    /**
     * Works like implantsData, but also returns null when no booster has a positive slot.
     */
    private String[] getBoosterData() {
        Boosters boosters = mPilot.boosters();
        int numOfBoosters = (int)boosters.size();
        if ( numOfBoosters == 0 ) {
            return null;
        } else {
            ArrayList<String> results = new ArrayList<>();
            for (int i = 0; i < numOfBoosters; i++) {
                Booster booster = boosters.get(i);
                if ( booster != null && booster.slot() > 0 ) {
                    BoosterEntity entity = new BoosterEntity();
                    entity.typeID = booster.typeID();
                    results.add( entity.toString() );
                }
            }
            if ( results.size() == 0 ) {
                return null;
            } else {
                return results.toArray(new String[results.size()] );
            }
        }
    }

    /**
     * Add new Module.
     * @param typeId Type id of module.
     */
    public Module addModule(int typeId) {
        return mShip.addModule( typeId );
    }

    /**
     * When the ship returns a module of a different type from the one requested, that module is
     * removed and the add is tried once more; the second result is returned without a further
     * check.
     */
    public Module addOrReplaceModule(int typeId) {
        Module module = mShip.addModule( typeId );
        if (module != null && module.typeID() != typeId) {
            mShip.remove(module);
            module = mShip.addModule(typeId);
        }
        return module;
    }

    /**
     * position is the slot index that addModules passes, equal to the entry's array index in the
     * saved data.
     */
    public Module addModule(int typeId, int position) {
        return mShip.addModule( typeId, position );
    }

    /**
     * Acts only on a non-null module that has no charge and at least one charge group. It loads
     * the first charge returned by EVEDatabase.queryCharges, and does nothing if the query finds
     * none.
     */
    public static void loadDefaultCharge(Module module)
    {
        if (module == null) return;
        if (module.charge() == null && module.chargeGroups().size() != 0) {

            ArrayList<EVEDatabase.Item> charges = EVEDatabase.getInstance().queryCharges( module );
            if ( charges.size() > 0 ) {
                int chargeId = charges.get( 0 ).id;
                module.charge( chargeId );
            }
        }
    }

    public void removeModule (Module module) {
        mShip.remove( module );
    }

    /**
     * Builds an array indexed by socket, with one entry per slot. Empty slots stay null, and a
     * module whose socket is not below the slot count is left out. Example: 3 slots with modules
     * in sockets 0 and 2 give {m0, null, m2}.
     */
    public Module[] getModules( int slot ) {
        Modules list = mShip.modules(slot);
        Module[] result = new Module[(int) mShip.totalSlots(slot)];
        System.out.println(list.size()+ "," + result.length);
        for ( int i = 0;i < list.size();i++ ) {
            Module module = list.get(i);
            int socket = module.socket();
            if ( socket < result.length ) {
                result[socket] = module;
            }
        }
        return result;
    }

    /**
     * The group is kept and returned only if its first drone is non-null; otherwise null is
     * returned and the list stays unchanged.
     */
    public FittingDroneGroup addDroneGroup (int typeID, int count) {
        FittingDroneGroup group = new FittingDroneGroup( mShip, typeID, count );
        if ( group.getDrone() == null ) {
            return null;
        } else {
            mFittingDroneGroups.add( group );
            return group;
        }
    }

    /**
     * Takes the group's drones off the ship before dropping the group from the list.
     */
    public void removeDroneGroup (FittingDroneGroup group) {
        group.remove();
        mFittingDroneGroups.remove( group );
    }

    public ArrayList<FittingDroneGroup> getDroneGroups() {
        return mFittingDroneGroups;
    }

    /**
     * Returns a 10-element array indexed by slot minus one, so an implant in slot 1 lands at index
     * 0; implants with a slot of 0 or less are left out, and unused positions stay null.
     */
    public Implant[] implants() {
        Implants implantList = mPilot.implants();
        Implant[] result = new Implant[10];
        for (int i = 0; i < implantList.size(); i++) {
            Implant implant = implantList.get(i);
            if (implant.slot() > 0) {
                result[implant.slot()-1] = implant;
            }
        }
        return result;
    }

    /**
     * Uses the same retry as addOrReplaceModule: a result of the wrong type is removed, and the
     * type is added again without the true argument.
     */
    public Implant addImplant(int typeId) {
        Implant implant = mPilot.addImplant(typeId, true);
        if (implant != null && implant.typeID() != typeId) {
            mPilot.remove(implant);
            implant = mPilot.addImplant(typeId);
        }
        return implant;
    }

    public void remove (Implant implant) {
        mPilot.remove(implant);
    }

    /**
     * Returns a 7-element array indexed by slot minus one, with slots of 11 and up shifted down by
     * 7; slot 3 goes to index 2 and slot 11 to index 3.
     */
    public Booster[] boosters() {
        Boosters boosterList = mPilot.boosters();
        Booster[] result = new Booster[7];
        for (int i = 0; i < boosterList.size(); i++) {
            Booster booster = boosterList.get(i);
            if (booster.slot() > 0) {
                int index = booster.slot() -1;
                if ( index >= 10 ) {
                    index -= 7;
                }
                result[index] = booster;
            }
        }
        return result;
    }

    /**
     * Uses the same retry as addImplant: a result of the wrong type is removed, and the type is
     * added again without the true argument.
     */
    public Booster addBooster(int typeId) {
        Booster booster = mPilot.addBooster(typeId, true);
        if (booster != null && booster.typeID() != typeId) {
            mPilot.remove(booster);
            booster = mPilot.addBooster(typeId);
        }
        return booster;
    }

    public void remove (Booster booster) {
        mPilot.remove(booster);
    }

}
