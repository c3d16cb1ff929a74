/*
 * Shows the market orders for one item type, passed in as an int extra. The header holds the
 * item's name, icon and best prices, above a two-tab pager of sell and buy order lists. Each tab's
 * fragment fetches its own orders and dispatches events, which onEvent receives to fill the two
 * price lines. The options menu toggles the item in a favorites store and is rebuilt after each
 * change, so its single action always matches the current state. getIntent builds the intent that
 * launches this screen.
 */
package com.syrizo.ess.ui.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrizo.ess.flux.Event;
import com.syrizo.ess.flux.Key;
import com.syrizo.ess.ui.base.BaseActivity;
import com.syrizo.ess.ui.fitting.ItemInfoFragment;
import com.syrizo.ess.util.EVEDatabase;
import com.syrizo.ess.util.IconLoader;
import com.syrizo.ess.util.MarketFavorites;
import com.squareup.otto.Subscribe;

import java.io.IOException;

import m.ess2.R;

public class MarketOrdersActivity extends BaseActivity {
    /**
     * Written by getIntent and read in onCreate, so both must use this same key.
     */
    public static final String KEY_TYPE_ID = "KEY_TYPE_ID";
    @Bind(R.id.itemIcon)
    ImageView itemIcon;
    @Bind(R.id.itemName)
    TextView  itemName;
    @Bind(R.id.tabs)
    TabLayout mTabLayout;
    @Bind(R.id.viewPager)
    ViewPager mViewPager;
    @Bind(R.id.sellPrice)
    TextView  sellPrice;
    @Bind(R.id.buyPrice)
    TextView  buyPrice;

    /**
     * Read once in onCreate, then passed to both pager fragments, the info dialog and the
     * favorites store.
     */
    private int mTypeID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkt_activity_market_orders);
        // Binding has to follow setContentView so the annotated ids can be found, and the fields
        // are used right after.
        ButterKnife.bind(this);


        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        displayHomeAsUp();

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // With a limit of 10 and only two pages, neither page ever falls outside the limit, so
        // switching tabs never destroys a fragment's view. Each view creation starts a new fetch.
        mViewPager.setOffscreenPageLimit(10);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);


        Intent intent = getIntent();
        // The assignment sits inside the condition, so a null intent leaves mTypeID at 0 and a
        // missing extra sets it to -1. Either way a toast is shown and setup carries on.
        if (intent == null || (mTypeID = intent.getIntExtra(KEY_TYPE_ID, -1)) == -1) {
            toast("找不到该物品");
        }

        itemName.setText(EVEDatabase.getInstance().getTypeName(mTypeID));
        // Loading the icon can throw IOException; then only the stack trace is printed and the
        // image view keeps its layout content.
        try {
            itemIcon.setImageBitmap(IconLoader.loadIconByTypeId(this,mTypeID));
        }catch (IOException e){
            e.printStackTrace();
        }

    }

    @OnClick(R.id.showInfo)
    void showInfo() {
        ItemInfoFragment.newInstance(mTypeID).show(getSupportFragmentManager(), null);
    }


    /**
     * LOADING resets both price lines. LOADED_PRICE updates only the side named by Key.TYPE, which
     * must be "sell" or "buy" to match MarketOrdersFragment's constants. A price of -1 means that
     * side has no orders, NaN that its request failed.
     */
    @Subscribe
    public void onEvent(Event event) {
        switch (event.getType()) {
            case LOADING:
                buyPrice.setText("正在加载...");
                sellPrice.setText("正在加载...");
                break;
            case LOADED_PRICE:
                if(event.get(Key.TYPE).equals("sell")) {
                    // The cast unboxes the event value, so the fragment must dispatch a Double
                    // here, not an Integer.
                    double price = (double)event.get(Key.PRICE);
                    if (price == -1) {
                        sellPrice.setText("最低出售价：没有出价");
                    } else if (Double.isNaN(price)) {
                        sellPrice.setText("最低出售价：获取失败");
                    } else {
                        // The format groups thousands and keeps two decimals, so 1234567.5 shows
                        // as 1,234,567.50 in a locale that uses commas.
                        sellPrice.setText(String.format("最低出售价：%,.2f ISK", price));
                    }
                }else if(event.get(Key.TYPE).equals("buy")){
                    double price = (double)event.get(Key.PRICE);
                    if (price == -1) {
                        buyPrice.setText("最高收购价：没有出价");
                    } else if (Double.isNaN(price)) {
                        buyPrice.setText("最高收购价：获取失败");
                    } else {
                        buyPrice.setText(String.format("最高收购价：%,.2f ISK", price));
                    }
                }
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps exactly one action in the menu, and invalidateOptionsMenu in
        // onOptionsItemSelected triggers this rebuild.
        menu.clear();
        if (MarketFavorites.getInstance(mContext).contains(mTypeID)) {
            menu.add("取消收藏").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menu.add("收藏").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Items are matched by title text, so these strings must equal the ones added in
        // onPrepareOptionsMenu exactly.
        if (item.getTitle() != null) {
            if (item.getTitle().equals("收藏")) {
                MarketFavorites.getInstance(mContext).addToFavorites(mTypeID);
                toast("已收藏");
                invalidateOptionsMenu();
                return true;
            } else if (item.getTitle().equals("取消收藏")) {
                // Unlike adding, removal shows no toast; the menu rebuild alone reflects the
                // change.
                MarketFavorites.getInstance(mContext).removeFromFavorites(mTypeID);
                invalidateOptionsMenu();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Position 0 is the sell list and position 1 the buy list, and getPageTitle labels them in the
     * same order.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 yields null, but getCount limits the pager to those
            // two.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = MarketOrdersFragment.newInstance(mTypeID, MarketOrdersFragment.ORDERS_TYPE_SELL);
                    break;
                case 1:
                    fragment = MarketOrdersFragment.newInstance(mTypeID, MarketOrdersFragment.ORDERS_TYPE_BUY);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = "出售订单";
                    break;
                case 1:
                    title = "收购订单";
                    break;
                case 2:
                    title = "价格历史";
                    break;
            }
            return title;
        }
    }

    /**
     * Pairs with onCreate, which reads the type id back from KEY_TYPE_ID.
     */
    public static Intent getIntent(Context context, int typeID) {
        Intent intent = new Intent(context, MarketOrdersActivity.class);
        intent.putExtra(KEY_TYPE_ID, typeID);
        return intent;
    }
}
