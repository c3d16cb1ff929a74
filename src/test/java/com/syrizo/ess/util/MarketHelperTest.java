package com.syrizo.ess.util;

import com.syrizo.ess.App;
import com.syrizo.eveapi.MarketOrdersResponse;
import com.syrizo.eveapi.Order;
import com.syrizo.stubs.server.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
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
        assertEquals(0, MarketHelper.getPrice(App.getInstance(), 34564), 0);
        List<MarketHelper.Item> items = MarketHelper.getPrices(new ArrayList<>(Arrays.asList(587, 484)));
        assertEquals(484, items.get(1).typeID);
        assertEquals(9800, Double.parseDouble(items.get(1).price), 1e-9);
    }

    @Test
    public void marketOrdersAreTheForgesOrdersOfTheType() {
        MarketOrdersResponse buy = App.getEVEApi().getMarketOrders("buy",
                "https://api-serenity.eve-online.com.cn/inventory/types/587/").toBlocking().single();
        assertEquals(2, buy.getItems().size());
        Order order = buy.getItems().get(0);
        assertEquals(350000, order.getPrice(), 1e-9);
        assertEquals(60003760L, order.getLocation().getId().longValue());
        assertEquals(10L, order.getVolume().longValue());
        assertEquals("2016-05-01 11:02:44", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(order.getIssued()));
    }
}
