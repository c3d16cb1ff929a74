/*
 * Checks what ItemChooser lists once its filters are set. Each test builds choosers with
 * newInstance, optionally narrows them by slot type, rig size or hull, and compares the names that
 * getMarketGroups and getItems return for a group id with the expected lists. The two helpers
 * build a bare group carrying only an id and turn item lists into name lists, so a whole result
 * compares as one string.
 */
package com.syrizo.ess.ui.fitting;

import com.syrizo.ess.util.EVEDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

/**
 * What a chooser lists below a market group: by slot, by rig size, or the hull's modes.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemChooserTest {

    /**
     * Only the id is set, so the chooser's lookups can go by nothing but the group's id.
     */
    private static EVEDatabase.Item group(int id) {
        EVEDatabase.Item group = new EVEDatabase.Item();
        group.id = id;
        return group;
    }

    private static List<String> names(List<EVEDatabase.Item> items) {
        return items.stream().map(item -> item.name).collect(Collectors.toList());
    }

    @Test
    public void slotChoosersListOnlyGroupsAndModulesOfThatSlot() {
        ItemChooser high = ItemChooser.newInstance(9, "全部", null).setSlotType(12);
        assertEquals("[炮台和发射器]", names(high.getMarketGroups(group(9))).toString());
        assertEquals("[125mm 加特林自动加农炮 I, 125mm 加特林自动加农炮 II]", names(high.getItems(group(574))).toString());
        assertEquals(7, high.getItems(group(574)).get(0).categoryID);
        ItemChooser low = ItemChooser.newInstance(9, "全部", null).setSlotType(11);
        assertEquals("[装甲和结构, 武器升级]", names(low.getMarketGroups(group(9))).toString());
        // Group 574 yields no items for the chooser set with slot type 11, so the slot filter
        // applies to items as well as to groups.
        assertEquals(0, low.getItems(group(574)).size());
        // With no slot type, group 9 lists all five of its subgroups, against one and two for the
        // filtered choosers above.
        assertEquals(5, ItemChooser.newInstance(9, "全部", null).getMarketGroups(group(9)).size());
    }

    @Test
    public void rigChoosersKeepTheHullsRigSizeAndModeChoosersListTheHullsModes() {
        ItemChooser smallRigs = ItemChooser.newInstance(1111, "全部", null).setRigSize(1);
        assertEquals("[小型核心防御力场扩展器 I]", names(smallRigs.getItems(group(1130))).toString());
        assertEquals(0, smallRigs.getItems(group(1131)).size());
        // Without setRigSize the same group 1131 yields one item, so the empty result above comes
        // from the rig size filter.
        assertEquals(1, ItemChooser.newInstance(1111, "全部", null).getItems(group(1131)).size());

        // With setModeFor the lists come from the hull instead: group -1 has no subgroups, and its
        // items are that hull's three modes.
        ItemChooser modes = ItemChooser.newInstance(-1, "模式", null).setModeFor(34562);
        assertEquals(0, modes.getMarketGroups(group(-1)).size());
        assertEquals("[斯威普级防御模式, 斯威普级推进模式, 斯威普级狙击模式]", names(modes.getItems(group(-1))).toString());
    }
}
