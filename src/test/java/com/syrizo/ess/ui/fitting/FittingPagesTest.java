package com.syrizo.ess.ui.fitting;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.syrizo.ess.model.fitting.Fitting;
import com.syrizo.ess.model.fitting.FittingDroneGroup;
import com.syrizo.ess.stores.FittingStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import m.ess2.R;

import static com.syrizo.ess.ui.fitting.FittingScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Jobs 6 to 9 on the other pages of the fitting screen: the pilot, drones and fighters, the stats
 * and the item info.
 */
@RunWith(RobolectricTestRunner.class)
public class FittingPagesTest {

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
        tap(row(captain, 1).findViewById(R.id.button));
        choose(activity, "implantChooser", "属性增强器", "眼部滤镜 - 初级");
        assertEquals(9899, fitting.implants()[0].typeID());
        tap(row(captain, 1).findViewById(R.id.button));
        choose(activity, "implantChooser", "植入体套装", "高级水晶");
        assertEquals(20157, fitting.implants()[1].typeID());
        assertEquals(20121, fitting.implants()[0].typeID());
        tap(row(captain, 12).findViewById(R.id.button));
        choose(activity, "boosterChooser", "合成增效剂", "合成放逐者增效剂");
        assertEquals(28676, fitting.boosters()[1].typeID());
        assertEquals("合成放逐者增效剂", ((TextView) row(captain, 14).findViewById(R.id.name)).getText().toString());

        tap(row(captain, 2));
        tap(row(captain, 3));
        action(activity, R.id.action_remove);
        assertNull(fitting.implants()[0]);
        assertNull(fitting.implants()[1]);
        assertEquals(20158, fitting.implants()[2].typeID());

        // the pilot: all skills at level 5 apply to the fitting
        tap(row(captain, 0).findViewById(R.id.switchButton));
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
        AlertDialog howMany = (AlertDialog) latestDialog();
        NewFittingTest.find(howMany.getWindow().getDecorView(), NumberPicker.class).setValue(3);
        tap(howMany.getButton(AlertDialog.BUTTON_POSITIVE));
        FittingDroneGroup goblins = activity.getFittingStore().getFitting().getDroneGroups().get(0);
        assertEquals(3, goblins.count());
        DronesFragment drones = page(activity, DronesFragment.class);
        assertEquals("15m³ / 40m³", ((TextView) drones.getView().findViewById(R.id.title)).getText().toString());

        boolean active = goblins.isActive();
        tap(row(drones, 0).findViewById(R.id.checkbox));
        assertEquals(!active, goblins.isActive());
        tap(row(drones, 0));
        action(activity, R.id.action_add_one);
        assertEquals("地精 I ×4", ((TextView) row(drones, 0).findViewById(R.id.name)).getText().toString());

        FittingActivity carrier = open(23911).get();
        FightersFragment fighters = page(carrier, FightersFragment.class);
        // light squadrons, then support ones: the carrier has no heavy squadron
        tap(row(fighters, 0));
        choose(carrier, "fighterChooser", "费尔博格 I");
        assertEquals("轻型铁骑舰载机 1/5", ((TextView) row(fighters, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("费尔博格 I ×9", ((TextView) row(fighters, 1).findViewById(R.id.name)).getText().toString());
        assertEquals("1 / 5", ((TextView) fighters.getView().findViewById(R.id.launchTubes)).getText().toString());
    }
}
