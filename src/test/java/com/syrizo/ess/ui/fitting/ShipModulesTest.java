package com.syrizo.ess.ui.fitting;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.callania.Module;
import com.syrizo.ess.model.fitting.Fitting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import m.ess2.R;

import static com.syrizo.ess.ui.fitting.FittingScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Modules go into the slots of the modules page, get charges and states, and the fitting is
 * there again when it is opened after leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class ShipModulesTest {

    @Rule
    public final ExternalResource servers = standIns();

    @Test
    public void fitModulesChargesAndStatesAndFindThemAgain() {
        ActivityController<FittingActivity> controller = open(587);
        FittingActivity activity = controller.get();
        ShipModulesFragment modules = page(activity, ShipModulesFragment.class);
        Fitting fitting = activity.getFittingStore().getFitting();

        // 0 high-slot header, 1-4 high slots, 5 medium header, 6-8, 9 low header, 10-12, 13 rigs, 14-16
        assertEquals("高槽", ((TextView) row(modules, 0).findViewById(R.id.name)).getText().toString());
        tap(row(modules, 1));
        choose(activity, "ShipModulesFragment_ADD", "炮台和发射器", "射弹炮台", "小型射弹炮", "125mm 加特林自动加农炮 I");
        Module gun = fitting.getModules(1)[0];
        assertEquals(484, gun.typeID());
        assertEquals(1, activity.getFittingStore().getShip().modules().size());
        assertEquals("碳化铅弹 S", gun.charge().getTypeName());
        assertEquals("125mm 加特林自动加农炮 I", ((TextView) row(modules, 1).findViewById(R.id.name)).getText().toString());

        // a filled slot is selected; the action mode sets its state and its charge
        tap(row(modules, 1));
        action(activity, R.id.state);
        pickFromDialog(2); // 未激活, 激活, 超载
        assertEquals(3, gun.state());
        tap(row(modules, 1).findViewById(R.id.bg)); // the state icon moves on: overload to offline
        assertEquals(1, gun.state());
        action(activity, R.id.charge);
        pickFromDialog(2); // 卸载弹药, then the small projectile charges
        assertEquals(179, gun.charge().typeID());

        // the header selects the whole high-slot rack; "add" fills its empty slots
        tap(row(modules, 1));
        tap(row(modules, 0));
        action(activity, R.id.add);
        choose(activity, "ShipModulesFragment_ADD", "炮台和发射器", "射弹炮台", "小型射弹炮", "125mm 加特林自动加农炮 II");
        assertEquals(2873, fitting.getModules(1)[3].typeID());

        // rigs come from a chooser of the hull's rig size
        tap(row(modules, 14));
        action(activity, R.id.add);
        choose(activity, "ShipModulesFragment_ADD", "护盾改装件", "中型护盾改装件");
        assertEquals(0, ((android.widget.ListView) activity.getSupportFragmentManager()
                .findFragmentByTag("ShipModulesFragment_ADD").getView().findViewById(R.id.listView)).getCount());
        ((ItemChooser) activity.getSupportFragmentManager().findFragmentByTag("ShipModulesFragment_ADD")).dismiss();
        idle();
        action(activity, R.id.add); // the rig slot is still selected
        choose(activity, "ShipModulesFragment_ADD", "护盾改装件", "小型护盾改装件", "小型核心防御力场扩展器 I");
        assertEquals(31788, fitting.getModules(4)[0].typeID());

        tap(row(modules, 2));
        action(activity, R.id.remove);
        assertNull(fitting.getModules(1)[1]);

        String id = activity.getFittingStore().getFittingID();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(2);
        controller.pause().stop().destroy();
        FittingActivity again = reopen(id).get();
        assertEquals(2, ((ViewPager) again.findViewById(R.id.container)).getCurrentItem());
        Fitting reopened = again.getFittingStore().getFitting();
        assertEquals(179, reopened.getModules(1)[0].charge().typeID());
        assertEquals(1, reopened.getModules(1)[0].state());
        assertNull(reopened.getModules(1)[1]);
        assertEquals(2873, reopened.getModules(1)[2].typeID());
        assertEquals(31788, reopened.getModules(4)[0].typeID());
    }

    @Test
    public void subsystemsAndModesOnTheHullsThatTakeThem() {
        FittingActivity tengu = open(29984).get();
        ShipModulesFragment modules = page(tengu, ShipModulesFragment.class);
        tap(row(modules, slot(modules, "子系统")));
        choose(tengu, "ShipModulesFragment_ADD", "金鹏级进攻 - 加速弹射舱");
        Module offensive = tengu.getFittingStore().getFitting().getModules(5)[0];
        assertEquals(45630, offensive.typeID());
        tap(row(modules, slot(modules, "金鹏级进攻 - 加速弹射舱")));
        choose(tengu, "ShipModulesFragment_REPLACE", "金鹏级进攻 - 磁力注入槽");
        assertEquals(45631, tengu.getFittingStore().getFitting().getModules(5)[0].typeID());

        FittingActivity svipul = open(34562).get();
        modules = page(svipul, ShipModulesFragment.class);
        tap(row(modules, slot(modules, "斯威普级防御模式")));
        choose(svipul, "ShipModulesFragment_REPLACE", "斯威普级狙击模式");
        assertEquals(34570, svipul.getFittingStore().getFitting().getModules(6)[0].typeID());
    }

    /** Position of the first slot row (not a header) showing the name. */
    private static int slot(ShipModulesFragment modules, String name) {
        for (int i = 0; ; i++) {
            android.view.View row = row(modules, i);
            if (row.findViewById(R.id.bg) != null
                    && name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return i;
            }
        }
    }
}
