/*
 * Checks MarketHelper's single and batch price lookups against market data served by StandIns,
 * which is started before each test and stopped after it.
 */
package com.syrizo.ess.util;

import com.syrizo.ess.App;
import com.syrizo.stubs.server.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MarketHelperTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void pricesAreTheLowestSellOrdersInJita() throws Exception {
        assertEquals(398500.5, MarketHelper.getPrice(App.getInstance(), 587), 1e-9);
        // A type with no sell orders gives a price of 0.
        assertEquals(0, MarketHelper.getPrice(App.getInstance(), 34564), 0);
        // The batch result keeps the request order, so index 1 is type 484; its price comes back
        // as a string.
        List<MarketHelper.Item> items = MarketHelper.getPrices(new ArrayList<>(Arrays.asList(587, 484)));
        assertEquals(484, items.get(1).typeID);
        assertEquals(9800, Double.parseDouble(items.get(1).price), 1e-9);
    }
}
