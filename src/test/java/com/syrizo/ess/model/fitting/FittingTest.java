package com.syrizo.ess.model.fitting;

import com.callania.Character;
import com.callania.DamagePerSecond;
import com.callania.Gang;
import com.callania.Module;
import com.callania.Ship;
import com.google.gson.Gson;
import com.syrizo.ess.model.ShipFittingData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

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
    private Ship mShip;

    @Before
    public void pilotWithAllSkillsAtFive() {
        mPilot = new Gang().addPilot();
        mPilot.setSkillLevels(5);
    }

    private Fitting load(int shipTypeID, String data) {
        mShip = mPilot.ship(shipTypeID);
        Fitting fitting = new Fitting(mShip, mPilot);
        fitting.loadFromData(data);
        return fitting;
    }

    private static double sum(DamagePerSecond dps) {
        return dps.count().getEm() + dps.count().getThermal() + dps.count().getKinetic() + dps.count().getExplosive();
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
    public void statsAreTheRowsSummedAndFollowModulesChargesAndDrones() {
        Fitting fitting = load(593, TRISTAN);
        Ship ship = mShip;
        assertEquals(180, ship.totalCPU(), 0);
        assertEquals(4 + 6 + 15 + 12 + 30 + 20, ship.usedCPU(), 1e-9);
        assertEquals(1 + 1 + 10 + 3 + 1 + 1, ship.usedPowerGrid(), 1e-9);
        assertEquals(150, ship.usedCalibration(), 0);
        assertEquals("2/2", ship.usedHardpoints(2) + "/" + ship.totalHardpoints(2));
        // (4 + 1) x 2.2 every 2.31 s and (7 + 2) x 2.6 every 2.08 s; three active drones 5 x 1.2 every 4 s.
        assertEquals(11 / 2.31 + 23.4 / 2.08, sum(ship.turretsDPS()), 1e-9);
        assertEquals(4.5, sum(ship.dronesDPS()), 1e-9);
        assertEquals(15, ship.usedDroneBandwidth(), 0);
        assertEquals(25, ship.usedDroneBay(), 0);
        assertEquals("3/5", ship.usedDroneSquadron() + "/" + ship.totalDroneSquadron());
        // Shield (360 + 270) x 1.15; the damage control's resonances multiply the hull's.
        assertEquals(724.5, ship.hitPoints().getShield(), 1e-9);
        assertEquals(1 - 0.67 * 0.6, ship.resistances().getHull().getEm(), 1e-9);
        assertEquals(326 * 2.125, ship.velocity().count(), 1e-9);
        // The afterburner's 11 GJ every 10 s against a peak recharge of 2.5 x 300 GJ / 187.5 s.
        assertEquals(1.1, ship.capacitor().use().count(), 1e-9);
        assertEquals(4, ship.capacitor().recharge().count(), 1e-9);
        double root = (1 + Math.sqrt(1 - 4 * 1.1 * 187.5 / 3000)) / 2;
        assertEquals(root * root, ship.capacitor().stableLevel(), 1e-9);

        Module[] highs = fitting.getModules(1);
        highs[0].charge(179);
        highs[2].state(1);
        assertEquals(7 * 2.2 / 2.31, sum(ship.turretsDPS()), 1e-9);
        fitting.getDroneGroups().get(0).setActive(false);
        assertEquals(0, sum(ship.dronesDPS()), 0);
        assertEquals(0, ship.usedDroneBandwidth(), 0);
        Module afterburner = fitting.getModules(2)[0];
        afterburner.state(0);
        assertEquals(326, ship.velocity().count(), 1e-9);
        assertEquals(1, ship.capacitor().stableLevel(), 0);
        assertEquals(87 - 15, ship.usedCPU(), 1e-9);
        fitting.removeModule(fitting.getModules(3)[1]);
        assertEquals(0.33, ship.resistances().getHull().getEm(), 1e-9);
        assertEquals(87 - 15 - 30, ship.usedCPU(), 1e-9);
    }

    @Test
    public void socketsFollowSlotCountsModesSubsystemsAndSquadrons() {
        // Subsystems load first, so the offensive one's four high slots take the launcher at socket 5.
        Fitting tengu = load(29984, "{\"subSystemSlots\":[\"2,45622,0\",\"2,45626,0\",\"2,45630,0\",\"2,45634,0\"],"
                + "\"hiSlots\":[\"\",\"\",\"\",\"\",\"\",\"3,499,210\"]}");
        assertEquals(499, tengu.getModules(1)[5].typeID());
        assertEquals("1/5", mShip.usedHardpoints(1) + "/" + mShip.totalHardpoints(1));
        assertEquals(20 / 12.0, sum(mShip.launchersDPS()), 1e-9);

        load(34562, null);
        assertEquals(1, mShip.freeSlots(6));
        assertEquals(6, mShip.addModule(34564).slot());
        assertNull(mShip.addModule(34566));

        // Unloading a charge: the removed module is still read for its type, socket and state.
        Fitting frigate = load(587, "{\"hiSlots\":[\"4,484,178\",\"\",\"\",\"\"]}");
        Module loaded = frigate.getModules(1)[0];
        assertNull(mShip.addModule(2873, 0));
        mShip.remove(loaded);
        Module unloaded = mShip.addModule(loaded.typeID(), loaded.socket(), true);
        unloaded.state(loaded.state());
        assertSame(unloaded, frigate.getModules(1)[0]);
        assertNull(unloaded.charge());
        assertEquals("4,484,0", new Gson().fromJson(frigate.toData(), ShipFittingData.class).hiSlots[0]);
        // The passive shield extender cannot be active: it stays online.
        Module extender = frigate.addModule(380);
        extender.state(2);
        assertEquals(1, extender.state());

        // Fighters of one type make squadrons of their squadron size (9).
        Fitting carrier = load(23911, "{\"drones\":[\"1,40362,9\",\"1,40362,9\",\"1,40558,6\"]}");
        assertEquals(2, mShip.usedDroneSquadron(2));
        assertEquals(1, mShip.usedDroneSquadron(1));
        assertEquals(3, mShip.usedFighterLaunchTubes());
        assertEquals(18 * 1000 + 6 * 5000, mShip.usedFighterHangar(), 0);
        carrier.getDroneGroups().get(1).setActive(false);
        assertEquals(1, mShip.usedDroneSquadron(2));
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
