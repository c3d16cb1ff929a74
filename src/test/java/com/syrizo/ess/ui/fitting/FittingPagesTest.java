/*
 * Drives the other pages of the fitting screen through the static helpers of FittingScreens. It
 * covers the pilot page with implants, boosters and pilot switching, the drones and fighters
 * pages, the stats page with prices, renaming, item info and screenshots, and item info reached
 * from a fitted module, a type ID and a chooser. Each test opens a fitting for a ship type and
 * reads the page fragments and their rows back from the activity. Changes are checked both on
 * screen and in the FittingStore's Fitting. The servers rule from standIns() wraps every test.
 */
package com.syrizo.ess.ui.fitting;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.syrizo.ess.AppAction;
import com.syrizo.ess.Screens;
import com.syrizo.ess.Constant;
import com.syrizo.ess.model.fitting.Fitting;
import com.syrizo.ess.model.fitting.FittingDroneGroup;
import com.syrizo.ess.stores.FittingStore;
import com.syrizo.ess.util.EVEDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import m.ess2.R;

import static com.syrizo.ess.ui.fitting.FittingScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other pages of the fitting screen: the pilot, drones and fighters, the stats
 * and the item info.
 */
@RunWith(RobolectricTestRunner.class)
public class FittingPagesTest {

    /**
     * As an ExternalResource rule, its before and after steps run around each test.
     */
    @Rule
    public final ExternalResource servers = standIns();

    @Test
    public void pilotImplantsAndBoosters() {
        FittingActivity activity = open(587).get();
        FittingStore store = activity.getFittingStore();
        Fitting fitting = store.getFitting();
        CaptainFragment captain = page(activity, CaptainFragment.class);

        // 0 the pilot, 1 implant header, 2-11 implant slots, 12 booster header, 13-19 booster slots
        assertEquals("植入体槽位 1", ((TextView) row(captain, 2).findViewById(R.id.name)).getText().toString());
        // The implant header's button opens the implant chooser, and the chosen implant goes into
        // slot index 0.
        tap(row(captain, 1).findViewById(R.id.button));
        choose(activity, "implantChooser", "属性增强器", "眼部滤镜 - 初级");
        assertEquals(9899, fitting.implants()[0].typeID());
        // Choosing the set fills several slots: slot 1 gets 20157 and slot 0 is replaced by 20121,
        // and slot 2 gets the 20158 checked below.
        tap(row(captain, 1).findViewById(R.id.button));
        choose(activity, "implantChooser", "植入体套装", "高级水晶");
        assertEquals(20157, fitting.implants()[1].typeID());
        assertEquals(20121, fitting.implants()[0].typeID());
        // The booster lands in slot index 1, shown at row 14 (header at 12, first slot at 13).
        tap(row(captain, 12).findViewById(R.id.button));
        choose(activity, "boosterChooser", "合成增效剂", "合成放逐者增效剂");
        assertEquals(28676, fitting.boosters()[1].typeID());
        assertEquals("合成放逐者增效剂", ((TextView) row(captain, 14).findViewById(R.id.name)).getText().toString());

        // Tapping two slot rows selects both, and the remove action clears them together, leaving
        // slot 2.
        tap(row(captain, 2));
        tap(row(captain, 3));
        action(activity, R.id.action_remove);
        assertNull(fitting.implants()[0]);
        assertNull(fitting.implants()[1]);
        assertEquals(20158, fitting.implants()[2].typeID());

        // the pilot: all skills at level 5 apply to the fitting
        tap(row(captain, 0).findViewById(R.id.switchButton));
        // The second entry of the character dialog is the built-in with every skill at 5.
        pickFromDialog(1);
        assertEquals("全技能5级", ((TextView) row(captain, 0).findViewById(R.id.characterName)).getText().toString());
        assertEquals(5, store.getPilot().skill(3300).level());
    }

    @Test
    public void dronesWithACountAndFightersOnACarrier() {
        FittingActivity activity = open(593).get();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(3);
        idle();
        tap(activity.findViewById(R.id.fab));
        choose(activity, "droneChooser", "战斗无人机", "轻型战斗无人机", "地精 I");
        // The count dialog's picker sets the group size before it is confirmed.
        AlertDialog howMany = (AlertDialog) latestDialog();
        Screens.find(howMany.getWindow().getDecorView(), NumberPicker.class).setValue(3);
        tap(howMany.getButton(AlertDialog.BUTTON_POSITIVE));
        FittingDroneGroup goblins = activity.getFittingStore().getFitting().getDroneGroups().get(0);
        assertEquals(3, goblins.count());
        DronesFragment drones = page(activity, DronesFragment.class);
        // Three drones use 15 of the 40 units of space, so each takes 5.
        assertEquals("15m³ / 40m³", ((TextView) drones.getView().findViewById(R.id.title)).getText().toString());

        // The checkbox flips the group's active flag, whichever way it started.
        boolean active = goblins.isActive();
        tap(row(drones, 0).findViewById(R.id.checkbox));
        assertEquals(!active, goblins.isActive());
        // Selecting the row and then adding one raises the count from 3 to 4.
        tap(row(drones, 0));
        action(activity, R.id.action_add_one);
        assertEquals("地精 I ×4", ((TextView) row(drones, 0).findViewById(R.id.name)).getText().toString());
        // the only group removed: the empty list lays out (its scroll listener runs) without a crash
        action(activity, R.id.action_remove);
        assertEquals(0, layOut(drones).getChildCount());
        assertTrue(activity.getFittingStore().getFitting().getDroneGroups().isEmpty());

        // Type 23911 is opened as the carrier for the fighters page.
        FittingActivity carrier = open(23911).get();
        FightersFragment fighters = page(carrier, FightersFragment.class);
        // light squadrons, then support ones: the carrier has no heavy squadron
        tap(row(fighters, 0));
        choose(carrier, "fighterChooser", "费尔博格 I");
        // One squadron of nine fighters fills the first light tube, so one of five tubes is in
        // use.
        assertEquals("轻型铁骑舰载机 1/5", ((TextView) row(fighters, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("费尔博格 I ×9", ((TextView) row(fighters, 1).findViewById(R.id.name)).getText().toString());
        assertEquals("1 / 5", ((TextView) fighters.getView().findViewById(R.id.launchTubes)).getText().toString());
    }

    @Test
    public void statsPriceRenameInfoAndScreenshots() throws Exception {
        FittingActivity activity = open(587).get();
        FittingStore store = activity.getFittingStore();
        pickSuggestion(search(activity, "加特林"), 0); // the toolbar's search fits what it finds
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(2);
        idle();
        View stats = page(activity, ShipStatsFragment.class).getView();
        // One turret is fitted out of three, and its CPU use starts the CPU row.
        assertEquals("1/3", text(stats, R.id.turretCount));
        assertTrue(((TextView) ((ViewGroup) stats.findViewById(R.id.cpu)).getChildAt(0)).getText().toString()
                .startsWith("4.0 / 130.0"));
        // Prices load in the background. The loop polls up to 200 times, 25 ms apart, while the
        // field still shows the loading text.
        for (int i = 0; i < 200 && text(stats, R.id.priceShip).equals("正在获取中"); i++) {
            Thread.sleep(25);
            idle();
        }
        // Each price is shown with a short form in parentheses.
        assertEquals("398,500.50 (40万) ISK", text(stats, R.id.priceShip));
        assertEquals("9,800.00 (9800) ISK", text(stats, R.id.priceModules));

        // Renaming updates both the stats page and the stored fitting.
        tap(stats.findViewById(R.id.fittingName));
        AlertDialog rename = (AlertDialog) latestDialog();
        Screens.find(rename.getWindow().getDecorView(), EditText.class).setText("穿梭裂谷");
        tap(rename.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("穿梭裂谷", text(stats, R.id.fittingName));
        assertEquals("穿梭裂谷", AppAction.getShipFitting(store.getFittingID()).getName());

        // Menu entry 1 opens item info for the ship.
        tap(stats.findViewById(R.id.menu));
        pickFromDialog(1);
        assertEquals("裂谷级", text(page(activity, ItemInfoFragment.class).getView(), R.id.name));

        // With the storage permission granted, menu entry 0 opens the screenshot dialog, whose
        // save button writes the images.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(stats.findViewById(R.id.menu));
        pickFromDialog(0);
        tap(latestDialog().findViewById(R.id.save));
        // After sorting, the last two names must be the modules image and then the stats image,
        // since '_m' sorts before '_s' when the names share a prefix.
        String[] saved = new File(Constant.SDCARD_ESS_FOLDER_PATH).list();
        Arrays.sort(saved);
        assertTrue(saved[saved.length - 2].endsWith("_modules.png"));
        assertTrue(saved[saved.length - 1].endsWith("_stat.png"));
    }

    @Test
    public void itemInfoOfAFittedModuleAndOfAChoosersItem() {
        FittingActivity activity = open(587).get();
        // Type 484 is fitted through the store and appears at row 1 of the modules page.
        activity.getFittingStore().onItemSelect(EVEDatabase.getInstance().getItem(484));
        ShipModulesFragment modules = page(activity, ShipModulesFragment.class);
        row(modules, 1).performLongClick();
        idle();
        ItemInfoFragment info = page(activity, ItemInfoFragment.class);
        assertEquals("125mm 加特林自动加农炮 I", text(info.getView(), R.id.name));
        // Attributes are found by their displayed name. The description page follows, and pager
        // page 2 holds the required skills.
        assertEquals("4 tf", attribute(page(info, ItemAttributesFragment.class), "CPU需求"));
        assertTrue(text(page(info, ItemDescriptionFragment.class).getView(), R.id.textView).startsWith("小型速射自动加农炮"));
        ((ViewPager) info.getView().findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        ItemSkillsFragment skills = page(info, ItemSkillsFragment.class);
        assertEquals("小型射弹炮台", text(row(skills, 0), R.id.name));
        // A prerequisite skill is listed under the direct one, indented by four spaces.
        assertEquals("射击学", text(row(skills, 1), R.id.name));
        assertEquals("    ", text(row(skills, 1), R.id.indent));
        // The info is dismissed and the looper drained before another info is opened by type ID.
        info.dismiss();
        idle();
        ItemInfoFragment.newInstance(2046).show(activity.getSupportFragmentManager(), null);
        idle();
        ItemInfoFragment control = page(activity, ItemInfoFragment.class);
        // a damage control's shield resistance, not cut to a whole percent
        assertEquals("7.5%", attribute(page(control, ItemAttributesFragment.class), "护盾电磁伤害抗性"));
        control.dismiss();
        idle();

        // Tapping module row 2 opens the add chooser, and a long press on its first result opens
        // that item's info.
        tap(row(modules, 2));
        choose(activity, "ShipModulesFragment_ADD", "炮台和发射器", "导弹发射器", "轻型导弹发射器");
        ListView list = page(activity, ItemChooser.class).getView().findViewById(R.id.listView);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        idle();
        assertEquals("轻型导弹发射器 I", text(page(activity, ItemInfoFragment.class).getView(), R.id.name));
    }

    /** The value shown in the attribute row of this name. */
    private static String attribute(ItemAttributesFragment attributes, String name) {
        // Scans rows from 0 with no upper bound until a row's name matches; rows with no
        // attributeName view, such as headers, are skipped.
        for (int i = 0; ; i++) {
            View row = row(attributes, i);
            if (row.findViewById(R.id.attributeName) != null && name.equals(text(row, R.id.attributeName)))
                return text(row, R.id.attributeValue);
        }
    }

    /**
     * Reads the text of the TextView with this id inside the given view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
