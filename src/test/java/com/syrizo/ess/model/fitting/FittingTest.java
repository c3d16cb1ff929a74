package com.syrizo.ess.model.fitting;

import com.callania.Character;
import com.callania.Gang;
import com.callania.Module;
import com.callania.Ship;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Fittings on the engine stand-in, valued from the static database's rows (src/main/sql).
 */
@RunWith(RobolectricTestRunner.class)
public class FittingTest {

    // A Tristan: two autocannons with charges (active, overloaded), afterburner (active) and shield
    // extender (online), damage control (active) and gyrostabilizer, a rig, two drone groups (one
    // in the bay), two implants, two boosters. Module entries are "state index,typeID,chargeTypeID".
    private static final String TRISTAN = "{\"hiSlots\":[\"3,484,178\",\"\",\"4,2873,185\"],"
            + "\"medSlots\":[\"3,439,0\",\"2,380,0\",\"\"],\"lowSlots\":[\"\",\"3,2046,0\",\"2,520,0\"],"
            + "\"rigSlots\":[\"2,31788,0\",\"\",\"\"],\"drones\":[\"1,2454,3\",\"0,2183,1\"],"
            + "\"implants\":[\"9899\",\"9943\"],\"boosters\":[\"10156\",\"28676\"]}";

    private Character mPilot;

    @Before
    public void pilotWithAllSkillsAtFive() {
        mPilot = new Gang().addPilot();
        mPilot.setSkillLevels(5);
    }

    private Fitting load(int shipTypeID, String data) {
        Fitting fitting = new Fitting(mPilot.ship(shipTypeID), mPilot);
        fitting.loadFromData(data);
        return fitting;
    }

    @Test
    public void aSavedFittingComesBackWhole() {
        Fitting fitting = load(593, TRISTAN);
        assertEquals(TRISTAN, fitting.toData());
        Module overloaded = fitting.getModules(1)[2];
        assertEquals(3, overloaded.state());
        assertEquals(185, overloaded.charge().typeID());
        assertNull(fitting.getModules(3)[0]);
        assertEquals(9943, fitting.implants()[3].typeID());
    }

    @Test
    public void pilotSkillsImplantsBoostersAndDefaultCharges() {
        Character pilot = new Gang().addPilot();
        pilot.setSkillLevels(0);
        pilot.skill(3436).level(2);
        assertNull(pilot.skill(587));
        Ship ship = pilot.ship(593);
        assertEquals(2, ship.totalDroneSquadron());
        assertEquals(0, pilot.skill(3300).level());

        Fitting fitting = new Fitting(ship, pilot);
        assertNull(fitting.addImplant(10156));
        assertNull(fitting.addBooster(9899));
        assertEquals(9899, fitting.addImplant(9899).typeID());
        assertEquals(20121, fitting.addImplant(20121).typeID());
        assertEquals(20121, fitting.implants()[0].typeID());
        assertEquals(1, pilot.implants().size());

        // Size 1 autocannon: the first size-1 charge of its group; the launcher takes any size.
        Module autocannon = fitting.addModule(484);
        Fitting.loadDefaultCharge(autocannon);
        assertEquals(178, autocannon.charge().typeID());
        autocannon.charge(193);
        assertEquals(178, autocannon.charge().typeID());
        autocannon.charge(210);
        assertEquals(178, autocannon.charge().typeID());
        Module launcher = fitting.addModule(499);
        Fitting.loadDefaultCharge(launcher);
        assertEquals(210, launcher.charge().typeID());
        assertEquals(0.6 / 0.015, launcher.attribute(38).value() / launcher.charge().attribute(161).value(), 1e-9);
    }
}
