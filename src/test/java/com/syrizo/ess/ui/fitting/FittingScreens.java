package com.syrizo.ess.ui.fitting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.syrizo.ess.AppAction;
import com.syrizo.stubs.server.StandIns;
import com.syrizo.ess.Screens;

import org.junit.rules.ExternalResource;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


import m.ess2.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on the fitting screens, in test form: open a fitting, tap rows, walk a chooser,
 * pick from a dialog.
 */
class FittingScreens {

    /** The servers' stand-ins, started around each test, and the test's screens left after it. */
    static ExternalResource standIns() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                StandIns.start();
            }

            @Override
            protected void after() {
                Screens.closeAll();
                StandIns.stop();
            }
        };
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** A new fitting of the hull, opened as the new-fitting dialog opens it. */
    static ActivityController<FittingActivity> open(int shipTypeID) {
        return reopen(AppAction.newShipFitting(shipTypeID, "测试装配").getUuid());
    }

    static ActivityController<FittingActivity> reopen(String fittingID) {
        return launch(FittingActivity.class,
                FittingActivity.getOpenFittingIntent(org.robolectric.RuntimeEnvironment.getApplication(), fittingID));
    }

    static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Screens.launch(type, intent);
        idle();
        return controller;
    }

    static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    /** A tab of a fragment that holds fragments, as the item info dialog does. */
    static <T extends Fragment> T page(Fragment parent, Class<T> type) {
        return find(parent.getChildFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The row's view, after laying the list out tall enough to bind every row. */
    static View row(Fragment page, int position) {
        RecyclerView.ViewHolder holder = layOut(page).findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The page's list, laid out tall enough to bind every row, as a layout pass does. */
    static RecyclerView layOut(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 8000);
        return list;
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Walks the chooser shown under the tag through the named groups down to the named item. */
    static void choose(FragmentActivity activity, String tag, String... names) {
        ItemChooser chooser = (ItemChooser) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, chooser);
        ListView list = chooser.getView().findViewById(R.id.listView);
        for (String name : names) {
            NewFittingTest.click(list, name);
        }
    }

    /** Runs an item of the action mode that the page started. */
    static void action(FragmentActivity activity, int itemId) {
        ActionMode mode = ReflectionHelpers.getField(activity, "mSupportActionMode");
        assertNotNull("action mode", mode);
        mode.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Picks the entry of the list dialog that is showing. */
    static void pickFromDialog(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Types into the activity's search field and waits for the suggestions. */
    static SearchView search(FragmentActivity activity, String query) throws InterruptedException {
        SearchView searchView = Screens.find(activity.getWindow().getDecorView(), SearchView.class);
        searchView.setQuery(query, false);
        for (int i = 0; i < 200 && searchView.getSuggestionsAdapter().getCount() == 0; i++) {
            Thread.sleep(25);
            idle();
        }
        return searchView;
    }

    static void pickSuggestion(SearchView searchView, int position) {
        Screens.find(searchView, AutoCompleteTextView.class).getOnItemClickListener()
                .onItemClick(null, null, position, position);
        idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
