/*
 * Drives MarketActivity and MarketOrdersActivity under Robolectric, browsing market groups,
 * searching, and reading orders from the servers StandIns runs. A test starts the market screen
 * and picks groups with choose until an item's orders screen is started. open then launches that
 * intent and waits until both price lines have loaded. page and menu read a loaded orders screen's
 * two order lists and its toolbar menu. Favorites are checked in the market screen's
 * SharedPreferences and its favorites list. One test rebuilds the dagger component with another
 * API URL to see the failure texts.
 */
package com.syrizo.ess.ui.market;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrizo.ess.App;
import com.syrizo.ess.Constant;
import com.syrizo.ess.dagger.AppComponent;
import com.syrizo.ess.dagger.DaggerAppComponent;
import com.syrizo.ess.ui.fitting.ItemInfoFragment;
import com.syrizo.ess.util.MarketFavorites;
import com.syrizo.stubs.server.StandIns;
import com.syrizo.ess.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import m.ess2.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new user finds items in the market, by market group and by search, and sees their orders
 * from the stand-in of the game's market service.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketJobTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // A new user: no favorites kept from an earlier test's application.
        ReflectionHelpers.setStaticField(MarketFavorites.class, "mInstance", null);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Screens.launch(type, intent).get();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        StandIns.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of idle and a 10 ms sleep, then one last idle; it never asserts, so
        // the caller's next assertion reports the state reached, and waitFor(() -> false) simply
        // waits the full time.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }

    private static void choose(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            // Items print as a name then a comma, so the comma keeps a name from matching a longer
            // name that begins with it; the first match wins.
            if (list.getAdapter().getItem(i).toString().startsWith(name + ",")) {
                shadowOf(list).performItemClick(i);
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // No matching entry fails with the name as the message.
        throw new AssertionError(name);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(MarketOrdersActivity orders, int id) {
        return text(orders.getWindow().getDecorView(), id);
    }

    private static MarketOrdersActivity open(Intent intent) throws InterruptedException {
        MarketOrdersActivity orders = start(MarketOrdersActivity.class, intent);
        // Loaded means neither price starts with 正在 and both are non-empty, which holds for
        // prices, for no orders and for failure alike; a timeout just returns the screen.
        waitFor(() -> !text(orders, R.id.buyPrice).startsWith("正在") && !text(orders, R.id.sellPrice).startsWith("正在")
                && text(orders, R.id.buyPrice).length() > 0 && text(orders, R.id.sellPrice).length() > 0);
        return orders;
    }

    /** The order lists of the sell page (0) and the buy page (1). */
    private static ListView page(MarketOrdersActivity orders, int page) {
        // The sell page's fragment must be listed first and the buy page's second; fragments added
        // later, such as the info fragment, come after them.
        return (ListView) orders.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.listView);
    }

    private static Menu menu(MarketOrdersActivity orders) {
        // Invalidating and then draining the looper rebuilds the menu, so its title reflects the
        // current favorite state.
        orders.invalidateOptionsMenu();
        shadowOf(getMainLooper()).idle();
        return ((Toolbar) orders.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void anItemFoundByBrowsingShowsItsSortedOrdersAndIsKeptAsFavorite() throws Exception {
        MarketActivity market = start(MarketActivity.class,
                new Intent().setClassName("m.ess2", MarketActivity.class.getName()));
        shadowOf(getMainLooper()).idle();
        // The same list is reused in place; each choose moves it down one level until an item
        // starts the orders screen.
        ListView groups = (ListView) market.findViewById(R.id.container).findViewById(R.id.listView);
        choose(groups, "舰船");
        choose(groups, "护卫舰");
        choose(groups, "标准护卫舰");
        choose(groups, "裂谷级");
        Intent intent = shadowOf(market).getNextStartedActivity();
        MarketOrdersActivity orders = open(intent);

        assertEquals("裂谷级", text(orders, R.id.itemName));
        // The header shows the lowest sell and the highest buy price; the sell page runs upward
        // (398,500.50 then 420,000.00), the buy page downward (350,000.00 then 341,000.00).
        assertEquals("最低出售价：398,500.50 ISK", text(orders, R.id.sellPrice));
        assertEquals("最高收购价：350,000.00 ISK", text(orders, R.id.buyPrice));
        ListView sell = page(orders, 0);
        assertEquals(2, sell.getCount());
        // getView with a null convertView builds a fresh row, so rows are read without a layout
        // pass.
        View best = sell.getAdapter().getView(0, null, sell);
        assertEquals("398,500.50 ISK", text(best, R.id.price));
        assertEquals("吉他 IV - 卫星 4 - 加达里海军 组装厂", text(best, R.id.station));
        assertTrue(text(best, R.id.date).endsWith("年前"));
        assertEquals("420,000.00 ISK", text(sell.getAdapter().getView(1, null, sell), R.id.price));
        ListView buy = page(orders, 1);
        assertEquals("350,000.00 ISK", text(buy.getAdapter().getView(0, null, buy), R.id.price));
        assertEquals("341,000.00 ISK", text(buy.getAdapter().getView(1, null, buy), R.id.price));

        orders.findViewById(R.id.showInfo).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(orders.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ItemInfoFragment));

        Menu menu = menu(orders);
        assertEquals("收藏", menu.getItem(0).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        assertEquals("取消收藏", menu(orders).getItem(0).getTitle().toString());
        // The favorite is stored as the type ID string "587" under typeIds in market_favorites.
        assertEquals("587", market.getSharedPreferences("market_favorites", 0).getString("typeIds", null));

        // Kept: the favorites page lists it and opens it again, still marked.
        ListView favorites = (ListView) market.findViewById(R.id.favorites);
        assertEquals("裂谷级", favorites.getAdapter().getItem(0));
        shadowOf(favorites).performItemClick(0);
        MarketOrdersActivity again = open(shadowOf(market).getNextStartedActivity());
        Menu marked = menu(again);
        assertEquals("取消收藏", marked.getItem(0).getTitle().toString());
        marked.performIdentifierAction(marked.getItem(0).getItemId(), 0);
        assertEquals("收藏", menu(again).getItem(0).getTitle().toString());
        // Unmarking in the second orders screen empties the favorites list of the market screen,
        // which was never reopened.
        assertEquals(0, favorites.getAdapter().getCount());
    }

    @Test
    public void anItemFoundBySearchShowsItsOrdersAndOneWithoutOrdersItsEmptyState() throws Exception {
        MarketActivity market = start(MarketActivity.class,
                new Intent().setClassName("m.ess2", MarketActivity.class.getName()));
        shadowOf(getMainLooper()).idle();
        SearchView.SearchAutoComplete search = (SearchView.SearchAutoComplete)
                market.getWindow().getDecorView().findViewById(R.id.search_src_text);
        search.setText("特里斯坦");
        // Suggestions arrive later; the first one is taken by calling the item listener directly
        // with position 0.
        waitFor(() -> search.getAdapter().getCount() > 0);
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        MarketOrdersActivity orders = open(shadowOf(market).getNextStartedActivity());
        assertEquals("特里斯坦级", text(orders, R.id.itemName));
        assertEquals("最低出售价：455,000.00 ISK", text(orders, R.id.sellPrice));
        assertEquals("最高收购价：401,000.00 ISK", text(orders, R.id.buyPrice));

        ListView groups = (ListView) market.findViewById(R.id.container).findViewById(R.id.listView);
        choose(groups, "技能");
        choose(groups, "射击学");
        // 射击学 is a name at two levels, so it is chosen twice.
        choose(groups, "射击学");
        MarketOrdersActivity none = open(shadowOf(market).getNextStartedActivity());
        assertEquals("最低出售价：没有出价", text(none, R.id.sellPrice));
        assertEquals("最高收购价：没有出价", text(none, R.id.buyPrice));
        // With no orders both prices read 没有出价, and the sell page stays visible with zero rows.
        assertEquals(0, page(none, 0).getCount());
        assertEquals(View.VISIBLE, page(none, 0).getVisibility());
    }

    @Test
    public void anUnreachableMarketServiceShowsTheFailure() throws Exception {
        // A new component built after the URL change is injected into the app, so the orders
        // screen's requests go to this URL.
        Constant.URL_EVE_API = "http://127.0.0.1:9/";
        AppComponent.Instance.init(DaggerAppComponent.builder().build());
        AppComponent.Instance.get().inject(App.getInstance());
        MarketOrdersActivity orders = start(MarketOrdersActivity.class,
                MarketOrdersActivity.getIntent(App.getInstance(), 587));
        // With no condition to check, this waits the full 400 rounds so the failed request can
        // report back.
        waitFor(() -> false);
        assertEquals("最低出售价：获取失败", text(orders, R.id.sellPrice));
        assertEquals("最高收购价：获取失败", text(orders, R.id.buyPrice));
        assertEquals(View.VISIBLE, page(orders, 0).getVisibility());
    }
}
