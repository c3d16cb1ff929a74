/*
 * Runs ItemSearcher against the item database under Robolectric. The first test checks matches by
 * characters in order and by letters, the category filter, the result limit, shortest names first,
 * and that a blank key gives null. The second inserts a skin row into invTypes and checks that it
 * is listed only when the key contains its extra characters.
 */
package com.syrizo.aura;

import android.database.sqlite.SQLiteDatabase;

import com.syrizo.ess.util.EVEDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The search behind the search fields: characters in order with gaps, nicknames, category
 * filters, shortest names first.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemSearcherTest {

    /**
     * Results are reduced to their names so that the expected order can be compared as a list
     * string.
     */
    private static List<String> names(List<ItemSearcher.Item> items) {
        return items.stream().map(item -> item.name).collect(Collectors.toList());
    }

    @Test
    public void searchMatchesCharactersInOrderFiltersCategoriesAndPutsShortNamesFirst() {
        ItemSearcher searcher = ItemSearcher.getInstance();
        assertEquals("[裂谷级]", names(searcher.search("裂级", 10, new Integer[]{6})).toString());
        assertEquals("[斯威普级]", names(searcher.search("svp", 10, new Integer[]{6})).toString());
        assertEquals("[金鹏级]", names(searcher.search("金鹏", 10, new Integer[]{6})).toString());
        // The same key under category 32 gives five items, so the category filter decides which
        // items match.
        assertEquals(5, searcher.search("金鹏", 10, new Integer[]{32}).size());
        assertEquals("[125mm 加特林自动加农炮 I, 125mm 加特林自动加农炮 II]",
                names(searcher.search("加特林", 10, null)).toString());
        // A limit of 1 cuts the two matches from the previous search down to one.
        assertEquals(1, searcher.search("加特林", 1, null).size());
        assertNull(searcher.search("  ", 10, null));
    }

    @Test
    public void skinsAreListedOnlyWhenTheKeyAsksForThem() {
        // Writes straight into the database file; INSERT OR REPLACE keeps a rerun from failing on
        // the duplicate ID 990001.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(EVEDatabase.DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT OR REPLACE INTO invTypes VALUES (990001, 25, '裂谷级涂装', '', 0, 0, 0, 1, 349999)");
        db.close();
        // The shorter key must not bring up the inserted skin row next to the ship.
        assertEquals("[裂谷级]", names(ItemSearcher.getInstance().search("裂谷", 10, null)).toString());
        assertEquals("[裂谷级涂装]", names(ItemSearcher.getInstance().search("裂谷涂装", 10, null)).toString());
    }
}
