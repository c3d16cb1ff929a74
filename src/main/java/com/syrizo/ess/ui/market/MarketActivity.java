/*
 * Shows an ItemChooser over the whole market on the browse tab and a favorites list on the other
 * tab, switching by visibility. Three paths lead to openOrders: an ItemSelectEvent from the
 * chooser via the bus, a tap on a favorite, and a tapped search suggestion. Search text runs
 * through ItemSearcher on IO schedulers, and the results fill the suggestions adapter as a
 * MatrixCursor. The favorites list is rebuilt from MarketFavorites on each reported change, from
 * onCreate until onDestroy.
 */
package com.syrizo.ess.ui.market;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syrizo.aura.ItemSearcher;
import com.syrizo.ess.ui.base.BaseActivity;
import com.syrizo.ess.ui.common.QuerySuggestionsAdapter;
import com.syrizo.ess.ui.fitting.ItemChooser;
import com.syrizo.ess.util.EVEDatabase;
import com.syrizo.ess.util.MarketFavorites;
import com.syrizo.ess.util.SchedulersCompat;
import com.squareup.otto.Subscribe;

import java.util.List;

import m.ess2.R;
import rx.Observable;
import rx.Subscription;

/**
 * Entry of the market: find an item by market group, by search or among the favorites, then open
 * its orders.
 */
public class MarketActivity extends BaseActivity implements MarketFavorites.OnFavoritesChangeListener,
        SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {
    /**
     * Created in onCreateOptionsMenu, so it is null until the menu exists.
     */
    private QuerySuggestionsAdapter mSuggestionsAdapter;
    /**
     * The search still running, or null once its result has arrived. A newer query uses it to
     * cancel the old one.
     */
    private Subscription mSearch;
    private ArrayAdapter<String> mFavoritesAdapter;
    /**
     * The shared instance, obtained with the application context. This activity registers as a
     * listener in onCreate and unregisters in onDestroy.
     */
    private MarketFavorites mFavorites;
    private View mContainer;
    private View mFavoritesPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkt_activity_market);
        setTitle(R.string.market);
        // Root 0 lists the top-level market groups.
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                ItemChooser.newInstance(0, getString(R.string.market), null)).commit();

        mContainer = findViewById(R.id.container);
        mFavoritesPanel = findViewById(R.id.favoritesPanel);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.mkt_browse));
        tabs.addTab(tabs.newTab().setText(R.string.mkt_favorites));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 is browse and tab 1 is favorites. Exactly one of the two panels is visible
                // at a time.
                boolean favorites = tab.getPosition() == 1;
                mContainer.setVisibility(favorites ? View.GONE : View.VISIBLE);
                mFavoritesPanel.setVisibility(favorites ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mFavorites = MarketFavorites.getInstance(getApplicationContext());
        ListView favoritesView = (ListView) findViewById(R.id.favorites);
        favoritesView.setEmptyView(findViewById(R.id.favoritesEmpty));
        mFavoritesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        favoritesView.setAdapter(mFavoritesAdapter);
        // Rows follow the order of the favorites list, so the position gives the type ID.
        favoritesView.setOnItemClickListener((parent, view, position, id) ->
                openOrders(mFavorites.getFavorites().get(position)));
        // Filled once before registering, so the list shows the current favorites without waiting
        // for a change.
        onFavoritesChange();
        mFavorites.addOnFavoritesChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFavorites.removeOnFavoritesChangeListener(this);
    }

    @Override
    public void onFavoritesChange() {
        // Rebuilt in full on each change, so row positions stay aligned with getFavorites.
        mFavoritesAdapter.clear();
        for (int typeID : mFavorites.getFavorites()) {
            mFavoritesAdapter.add(EVEDatabase.getInstance().getTypeName(typeID));
        }
    }

    private void openOrders(int typeID) {
        startActivity(MarketOrdersActivity.getIntent(this, typeID));
    }

    /**
     * Otto calls this for ItemSelectEvents posted while the activity is registered on the bus. The
     * chooser's items carry their type ID in id.
     */
    @Subscribe
    public void onEvent(ItemChooser.ItemSelectEvent event) {
        openOrders(event.item.id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_market, menu);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        mSuggestionsAdapter = new QuerySuggestionsAdapter(this, null);
        searchView.setQueryHint(getString(R.string.mkt_search_hint));
        searchView.setSuggestionsAdapter(mSuggestionsAdapter);
        // Suggestions from the first typed character.
        ((SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text)).setThreshold(1);
        searchView.setOnSuggestionListener(this);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning false lets SearchView keep its default handling.
        return false;
    }

    /**
     * Column 2 ("dataType") of the suggestion row holds the typeID.
     */
    @Override
    public boolean onSuggestionClick(int position) {
        openOrders(((MatrixCursor) mSuggestionsAdapter.getItem(position)).getInt(2));
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the default handling. Orders open only from a
        // suggestion.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text keeps the old suggestions and reports the change as unhandled.
        if (newText.length() < 1)
            return false;
        // A newer query cancels the one still running.
        if (mSearch != null) {
            mSearch.unsubscribe();
        }
        // Asks for at most 20 matches of the current text.
        mSearch = Observable.<List<ItemSearcher.Item>>create(subscriber -> {
            subscriber.onNext(ItemSearcher.getInstance().search(newText, 20));
            subscriber.onCompleted();
        })
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(items -> {
                    // Cleared before the cursor is built, so the next query finds nothing to
                    // cancel.
                    mSearch = null;
                    MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name", "dataType"});
                    // A blank query gives null.
                    if (items != null) {
                        for (ItemSearcher.Item item : items) {
                            // _id is the row's position: 0, 1, 2 and so on. The typeID goes in
                            // column 2, which onSuggestionClick reads.
                            cursor.addRow(new Object[]{cursor.getCount(), item.name, item.typeID});
                        }
                    }
                    // changeCursor also closes the previous cursor.
                    mSuggestionsAdapter.changeCursor(cursor);
                });
        return true;
    }
}
