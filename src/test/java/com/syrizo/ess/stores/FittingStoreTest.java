/*
 * Picks items by type ID from EVEDatabase through FittingStore.onItemSelect and reads the store's
 * Fitting back to see where each one went and what was refused. Each store opens a newly saved
 * ship fitting for the given hull, so no two stores share one.
 */
package com.syrizo.ess.stores;

import com.syrizo.ess.AppAction;
import com.syrizo.ess.model.fitting.Fitting;
import com.syrizo.ess.util.EVEDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Where a picked item goes: by its category, and only into hulls that take it.
 */
@RunWith(RobolectricTestRunner.class)
public class FittingStoreTest {

    private static FittingStore store(int shipTypeID) {
        // Every call saves a new fitting with this name and opens the store on its UUID.
        return new FittingStore(RuntimeEnvironment.getApplication(), AppAction.newShipFitting(shipTypeID, "测试").getUuid());
    }

    private static void pick(FittingStore store, int typeID) {
        store.onItemSelect(EVEDatabase.getInstance().getItem(typeID));
    }

    @Test
    public void pickedItemsGoWhereTheirCategorySays() {
        FittingStore rifter = store(587);
        Fitting fitting = rifter.getFitting();
        assertFalse(rifter.isCarrier());
        pick(rifter, 3528);
        assertEquals(3528, fitting.getModules(3)[0].typeID());
        pick(rifter, 10156);
        assertEquals(10156, fitting.boosters()[0].typeID());
        // The booster pick left the implant slots alone, and the implant picked next lands in slot
        // 1 while slot 0 stays empty, so an implant does not just take the first free slot.
        assertNull(fitting.implants()[0]);
        pick(rifter, 9941);
        assertEquals(9941, fitting.implants()[1].typeID());
        pick(rifter, 40362); // a fighter: not on a frigate
        pick(rifter, 593); // a ship is nothing to fit
        // Neither refused pick changed the fitting: no drone group was made, and the hull still
        // holds only the one module picked first.
        assertEquals(0, fitting.getDroneGroups().size());
        assertEquals(1, rifter.getShip().modules().size());

        FittingStore carrier = store(23911);
        assertTrue(carrier.isCarrier());
        pick(carrier, 40558);
        // On a hull where isCarrier() is true, one pick makes a whole group with a count of 6.
        assertEquals(6, carrier.getFitting().getDroneGroups().get(0).count());

        FittingStore svipul = store(34562);
        // Nothing was picked here, yet group 6's first slot already holds a module that came with
        // the new fitting.
        assertEquals(34564, svipul.getFitting().getModules(6)[0].typeID());
    }
}
