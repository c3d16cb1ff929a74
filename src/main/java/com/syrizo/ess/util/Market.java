/*
 * Turns free-text item queries into names paired with current prices. The trimmed, upper-cased
 * text goes to ItemSearcher. The matching items' type ids are priced in one MarketHelper.getPrices
 * request, and the replies are joined back to the items by type id.
 */
package com.syrizo.ess.util;

import android.database.sqlite.SQLiteDatabase;

import com.syrizo.aura.ItemSearcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Market {
    public static class Price {
        public String name;
        public double price;

        public Price(String name, double price) {
            this.name = name;
            this.price = price;
        }
    }

    private SQLiteDatabase mDatabase;
    public Market(SQLiteDatabase database) {
        mDatabase = database;
    }

    /**
     * Returns null for null or blank input, or when the search finds nothing. If the price request
     * throws, the exception is printed and an empty list is returned instead.
     */
    public ArrayList<Price> search(String input) {
        if (input == null) return null;
        input = input.trim().toUpperCase();
        if (input.length() == 0) return null;
        List<ItemSearcher.Item> items = ItemSearcher.getInstance().search(input, 7);
        if (items.size() == 0) return null;
        HashMap<String, String> prices = new HashMap<>();
        {
            ArrayList<Integer> typeIDs = new ArrayList<>();
            // Only the first ten items are sent for pricing, so any later item finds no price
            // below and is skipped.
            for (int i = 0; i < Math.min(10, items.size()); i++) {
                int typeID = items.get(i).typeID;
                typeIDs.add(typeID);
            }
            try {
                for (MarketHelper.Item item : MarketHelper.getPrices(typeIDs)) {
                    prices.put("" + item.typeID, item.price);
                    System.out.println(item.price);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        ArrayList<Price> values = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            String name = items.get(i).name;
            // Prices are keyed by the type id as a string and parsed as doubles. Items missing
            // from the reply are dropped, and the loop stops once ten entries are collected.
            String price = prices.get("" + items.get(i).typeID);
            if (price != null) {
                values.add(new Price(name, Double.parseDouble(price)));
            }
            if (values.size() >= 10) break;
        }
        return values;
    }
}
