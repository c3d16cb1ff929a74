/*
 * Lets the user pick a ship hull for a new fitting, either from an embedded ItemChooser list or
 * from search suggestions in the action bar. Both paths end in onEvent, which opens
 * NewFittingDialogFragment for the chosen item id. Typing in the search view runs ItemSearcher off
 * the main thread, limited to ten ship-category results. The results fill mSuggestionsAdapter with
 * a cursor whose third column holds the type id. Tapping a suggestion reads that column back,
 * looks the item up in EVEDatabase and passes it to onEvent, so the suggestion callbacks depend on
 * onCreateOptionsMenu having built the adapter.
 */
package com.syrizo.ess.ui.fitting;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.AutoCompleteTextView;

import com.syrizo.aura.ItemSearcher;
import com.syrizo.ess.ui.base.BaseActivity;
import com.syrizo.ess.ui.common.QuerySuggestionsAdapter;
import com.syrizo.ess.util.EVEDatabase;
import com.syrizo.ess.util.SchedulersCompat;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Field;
import java.util.List;

import m.ess2.R;
import rx.Observable;
import rx.Subscription;

/**
 * Choose the hull of fitting, use for creating new fitting
 */
public class ShipChooserActivity extends BaseActivity {
    /**
     * Suggestion list for the search view; it is null until onCreateOptionsMenu runs, and its
     * cursor is replaced after each finished search.
     */
    QuerySuggestionsAdapter mSuggestionsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fit_activity_ship_chooser);
        // replace keeps a single chooser fragment in the container even if this runs again.
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                ItemChooser.newInstance(4, "舰船", null)).commit();
    }

    @Subscribe
    public void onEvent(ItemChooser.ItemSelectEvent event) {
        // Reached both as the Otto subscriber for ItemSelectEvent and by a direct call from the
        // suggestion click; the dialog receives only the item id and is shown without a tag.
        NewFittingDialogFragment.newInstance(event.item.id).show(getSupportFragmentManager(), null);
        Logger.d(event.item.id + "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fitting, menu);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        mSuggestionsAdapter = new QuerySuggestionsAdapter(this, null);
        searchView.setQueryHint("在这里可以搜索舰船");
        searchView.setSuggestionsAdapter(mSuggestionsAdapter);
        try { // show suggestions from the first typed character
            // Reflection reaches the SearchView's private text field by name; if the field is
            // missing or has another type, the exception is swallowed and the default threshold
            // stays.
            Field field = searchView.getClass().getDeclaredField("mSearchSrcTextView");
            field.setAccessible(true);
            AutoCompleteTextView textView = (AutoCompleteTextView) field.get(searchView);
            textView.setThreshold(1);
        } catch (Exception e) { /* ignore */ }
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // The cursor is positioned at the clicked row, and column 2 is dataType, filled
                // with the ship's typeID in onQueryTextChange. Returning false when the database
                // has no such item leaves the click to the SearchView's default handling.
                MatrixCursor c = (MatrixCursor) mSuggestionsAdapter.getItem(position);
                EVEDatabase.Item item = EVEDatabase.getInstance().getItem(c.getInt(2));
                if (item != null) {
                    onEvent(new ItemChooser.ItemSelectEvent(null, item));
                    return true;
                } else {
                    return false;
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Holds the search still in flight, so a newer keystroke can cancel it before its
            // older results overwrite the newer ones.
            private Subscription mSubscribe;

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text returns false and leaves the previous suggestions in place.
                if (newText.length() >= 1) {
                    if (mSubscribe != null) {
                        mSubscribe.unsubscribe();
                    }
                    // The search runs on the schedulers from SchedulersCompat.applyIoSchedulers
                    // and emits one list of at most 10 matches restricted to CATEGORY_SHIP.
                    mSubscribe = Observable
                            .create(subscriber -> {
                                List<ItemSearcher.Item> items = ItemSearcher.getInstance()
                                        .search(newText, 10, new Integer[]{EVEDatabase.CATEGORY_SHIP});
                                subscriber.onNext(items);
                                subscriber.onCompleted();
                            })
                            .compose(SchedulersCompat.applyIoSchedulers())
                            .subscribe(items -> {
                                // Clearing the field marks the search as finished, so the next
                                // keystroke has nothing to cancel.
                                mSubscribe = null;
                                // _id is the row index, as cursor adapters need an _id column;
                                // three results give the rows (0, name, typeID), (1, name, typeID)
                                // and (2, name, typeID).
                                MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name", "dataType"});
                                int index = 0;
                                for (ItemSearcher.Item item : (List<ItemSearcher.Item>) items) {
                                    cursor.addRow(new Object[]{index++, item.name, item.typeID});
                                }
                                // changeCursor swaps in the new rows and closes the previous
                                // cursor.
                                mSuggestionsAdapter.changeCursor(cursor);
                            });
                    return true;
                } else {
                    return false;
                }
            }
        });
        return true;
    }
}
