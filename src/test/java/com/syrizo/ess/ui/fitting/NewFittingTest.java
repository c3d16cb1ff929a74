package com.syrizo.ess.ui.fitting;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrizo.ess.AppAction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import m.ess2.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new user picks a hull in the ship chooser (browsing or searching), names the fitting
 * and the fitting screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFittingTest {

    @Rule
    public final ExternalResource servers = FittingScreens.standIns();

    @Test
    public void browseToAShipNameItAndOpenTheFitting() {
        ShipChooserActivity activity = FittingScreens.launch(ShipChooserActivity.class, null).get();
        ListView list = activity.findViewById(R.id.listView);
        assertTrue(names(list).contains("护卫舰"));
        click(list, "护卫舰");
        click(list, "标准护卫舰");
        assertEquals("舰船 > 护卫舰 > 标准护卫舰", ((TextView) activity.findViewById(R.id.path)).getText().toString());
        click(list, "裂谷级");

        // The dialog is taken from the last fragment in the manager, because the click on the hull
        // adds the new-fitting DialogFragment after the chooser's own fragments.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().getFragments()
                .get(activity.getSupportFragmentManager().getFragments().size() - 1)).getDialog();
        EditText name = dialog.findViewById(R.id.fitting_name);
        assertTrue(name.getText().toString().startsWith("新建装配"));
        name.setText("我的裂谷");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending tasks lets the positive button's work finish before
        // the started intent is read.
        shadowOf(getMainLooper()).idle();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FittingActivity.class.getName(), opened.getComponent().getClassName());
        // The intent carries only the fitting's id under "shipFittingID", so the name is checked
        // on the stored fitting through AppAction.
        assertEquals("我的裂谷", AppAction.getShipFitting(opened.getStringExtra("shipFittingID")).getName());
        // the intent for a new fitting of a hull opens one
        FittingActivity made = FittingScreens.launch(FittingActivity.class, FittingActivity.getNewFittingIntent(activity, 587)).get();
        assertEquals("裂谷级", made.getFittingStore().getShip().getTypeName());
    }

    @Test
    public void searchSuggestsShipsByName() throws Exception {
        ShipChooserActivity activity = FittingScreens.launch(ShipChooserActivity.class, null).get();
        SearchView searchView = FittingScreens.search(activity, "斯威");
        assertEquals(1, searchView.getSuggestionsAdapter().getCount());
        FittingScreens.pickSuggestion(searchView, 0);
        // Index 1 relies on the chooser activity holding one fragment before the picked suggestion
        // adds the dialog.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof NewFittingDialogFragment);
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is cast to EVEDatabase.Item; any other item type ends the test
            // with a ClassCastException.
            names.add(((com.syrizo.ess.util.EVEDatabase.Item) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    static void click(ListView list, String name) {
        // indexOf takes the first row with this name; -1 for no match fails the assertion, with
        // the name as its message.
        int position = names(list).indexOf(name);
        assertTrue(name, position >= 0);
        // A fresh row view from the adapter is passed with the position as its id, so the list's
        // item click listener runs as on a real tap; idling then runs what the click posted.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(getMainLooper()).idle();
    }
}
