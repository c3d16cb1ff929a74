package com.syrizo.ess.ui.main;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import m.ess2.R;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first screen started as the host starts it, and a user's taps on its hub tiles and drawer
 * items.
 */
public class MainScreen {

    public static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** Taps the hub tile with this label and returns the intent it starts. */
    public static Intent tapTile(MainActivity main, String label) {
        findText(main.findViewById(R.id.container), label).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Chooses a drawer item as a tap on it does. */
    public static void chooseDrawerItem(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(getMainLooper()).idle();
    }

    /** The clickable view holding the text. */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found.isClickable() ? found : (View) found.getParent();
                }
            }
        }
        return null;
    }
}
