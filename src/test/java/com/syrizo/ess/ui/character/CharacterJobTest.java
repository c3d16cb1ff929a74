/*
 * Walks a new user through the characters list and the skill editor under Robolectric, then checks
 * that the fitting screen follows the character made active. Static helpers build list rows
 * straight from the adapter, fill in the name dialog and drive a row's popup menu;
 * CharacterRulesTest reuses enterName and popup. Each test clears the active user first, so the
 * list opens with two built-in characters and a created one lands at index 2. UI actions are
 * followed by draining the main looper so the list, dialogs and popups have caught up before they
 * are read.
 */
package com.syrizo.ess.ui.character;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManagerGlobal;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrizo.ess.AppAction;
import com.syrizo.ess.Screens;
import com.syrizo.ess.model.CharacterInfo;
import com.syrizo.ess.ui.fitting.FittingActivity;
import com.syrizo.ess.ui.fitting.ItemInfoFragment;
import com.syrizo.ess.user.UserManager;
import com.syrizo.ess.ui.view.MyScrollView;
import com.syrizo.ess.ui.view.SkillController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import m.ess2.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new user creates a character from the hub's characters screen and sets its skills.
 */
@RunWith(RobolectricTestRunner.class)
public class CharacterJobTest {

    /**
     * Runs the tasks queued on the main looper. The helpers call it after actions because the
     * screens post their updates there.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Drains the looper before the lookup so the list's adapter already holds the loaded
     * characters.
     */
    private static ListView list(CharacterActivity activity) {
        idle();
        return (ListView) activity.findViewById(R.id.listView);
    }

    private static String name(ListView list, int position) {
        // A fresh row is built for the position, with no recycled view, so its name reflects the
        // adapter's current data even when the ListView has not laid itself out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    static void enterName(String name) {
        // Acts on whichever dialog was shown last, so it must follow the action that opened the
        // name dialog. The positive button confirms, and the looper is drained so the list
        // refreshes.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText editText = Screens.find(dialog.getWindow().getDecorView(), EditText.class);
        editText.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Opens a row's popup menu and taps the entry with this title.
     */
    /**
     * Opens a row's popup menu, taps the entry with this title and returns the titles it showed.
     */
    static List<String> popup(ListView list, int position, String title) {
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.menu).performClick();
        idle();
        // The popup menu is a separate window, not a dialog, so its root is read from the window
        // manager's private mViews list, where the newest window is the last entry.
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ListView items = Screens.find(roots.get(roots.size() - 1), ListView.class);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString());
        }
        // The item is clicked by its position among the collected titles, so the title must match
        // a menu entry's text exactly.
        items.performItemClick(null, titles.indexOf(title), 0);
        idle();
        // The titles are returned so callers can check which entries the row offered, as
        // CharacterRulesTest does for a game character.
        return titles;
    }

    @Before
    public void newUser() {
        // Clearing the active user makes each test start as a new user, with only the two built-in
        // characters listed.
        UserManager.getInstance().setActiveUser(null);
    }

    @Test
    public void renameCopyDeleteAndTheRawDataActOnTheList() {
        CharacterActivity activity = Robolectric.buildActivity(CharacterActivity.class,
                new Intent().setClassName("m.ess2", CharacterActivity.class.getName())).setup().get();
        ListView list = list(activity);
        shadowOf(activity).clickMenuItem(R.id.action_new_character);
        enterName("甲");
        // Index 2 is the character just created, after the two built-ins. Its skill 3300 is set to
        // 3 and saved directly, so the copy and the raw data below have a level to show.
        CharacterInfo info = AppAction.queryCharacterInfos().get(2);
        com.syrizo.ess.model.Character character = AppAction.getCharacter(info);
        character.setSkillLevel(3300, 3);
        AppAction.saveCharacter(character);

        popup(list, 2, "重命名");
        enterName("乙");
        assertEquals("乙", name(list, 2));
        // The copy is added at index 3, with the name plus the copy suffix, and it carries the
        // saved skill level.
        popup(list, 2, "复制");
        assertEquals("乙 副本", name(list, 3));
        assertEquals(3, AppAction.getCharacter(AppAction.queryCharacterInfos().get(3)).getSkillLevel(3300));
        // The raw data dialog shows the skills as JSON, holding only the level set above.
        popup(list, 2, "data");
        EditText data = Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        assertEquals("{\"3300\":3}", data.getText().toString());
        // Deleting the original leaves the two built-ins and the copy, which moves up to index 2.
        popup(list, 2, "删除");
        assertEquals(3, list.getCount());
        assertEquals("乙 副本", name(list, 2));
    }

    @Test
    public void aNewCharacterIsCreatedEditedAndMadeActive() {
        CharacterActivity activity = Robolectric.buildActivity(CharacterActivity.class,
                new Intent().setClassName("m.ess2", CharacterActivity.class.getName())).setup().get();
        ListView list = list(activity);
        // The two built-ins come first.
        assertEquals(2, list.getCount());
        assertEquals("全技能0级", name(list, 0));

        shadowOf(activity).clickMenuItem(R.id.action_new_character);
        enterName("新飞行员");
        assertEquals(3, list.getCount());
        assertEquals("新飞行员", name(list, 2));

        // Tapping the new character's row starts the editor. Its Intent is taken from the activity
        // and launched by hand.
        shadowOf(list).performItemClick(2);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        RuntimeEnvironment.setQualifiers("+land"); // a skill list taller than its screen
        ActivityController<CharacterEditorActivity> editor = Robolectric.buildActivity(CharacterEditorActivity.class, edit).setup();
        idle();
        ViewGroup categories = (ViewGroup) editor.get().findViewById(R.id.categoryList);
        assertEquals("射击学", ((TextView) categories.getChildAt(0).findViewById(R.id.name)).getText().toString());
        ViewGroup skills = (ViewGroup) editor.get().findViewById(R.id.skillList);
        assertEquals("射击学", ((TextView) skills.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // Tapping a skill row inserts a SkillController right after it, at child 1.
        skills.getChildAt(0).performClick();
        idle();
        SkillController controller = (SkillController) skills.getChildAt(1);
        View cell4 = controller.getChildAt(4);
        // Touching the middle of the controller's fifth cell (child 4) sets the level to 4, which
        // the active character shows further down.
        float x = cell4.getLeft() + cell4.getWidth() / 2f;
        controller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        controller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));

        // A long press on the skill row opens its item info.
        skills.getChildAt(0).performLongClick();
        idle();
        assertTrue(editor.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ItemInfoFragment));
        // Another category takes the controller away: a drag from where it was scrolls the skills.
        categories.getChildAt(1).performClick();
        idle();
        MyScrollView scroll = (MyScrollView) editor.get().findViewById(R.id.skillListScrollView);
        // The down event lands where the controller was and the move goes 95 pixels further, so
        // the scroll view intercepts the drag.
        scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, controller.getTop() + 5, 0));
        assertTrue(scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, controller.getTop() + 100, 0)));

        // The editor is destroyed and the screen switched back to portrait so later activities use
        // the default layout. By then the edited character has become the active one.
        editor.pause().stop().destroy();
        RuntimeEnvironment.setQualifiers("+port");
        CharacterInfo active = AppAction.getActiveCharacterInfo();
        assertEquals("新飞行员", active.getCharacterName());
        assertEquals(4, AppAction.getCharacter(active).getSkillLevel(3300));

        // The fitting screen's pilot page and the ship's required skills follow the active character.
        String uuid = AppAction.newShipFitting(587, "裂谷").getUuid();
        ActivityController<FittingActivity> fittingScreen = Robolectric.buildActivity(FittingActivity.class,
                FittingActivity.getOpenFittingIntent(activity, uuid)).setup();
        FittingActivity fitting = fittingScreen.get();
        idle();
        assertEquals("新飞行员", ((TextView) fitting.findViewById(R.id.characterName)).getText().toString());
        assertEquals(4, fitting.getFittingStore().getPilot().skill(3300).level());
        ItemInfoFragment.newInstance(fitting.getFittingStore().getShip()).show(fitting.getSupportFragmentManager(), null);
        idle();
        // Page 2 of the item info pager lists the required skills, and the pager's last child is
        // taken as that page's view.
        ViewPager pager = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.pager);
        pager.setCurrentItem(2);
        idle();
        RecyclerView skillRows = Screens.find(pager.getChildAt(pager.getChildCount() - 1), RecyclerView.class);
        TextView requiredSkill = (TextView) skillRows.getChildAt(0).findViewById(R.id.name);
        assertEquals("米玛塔尔护卫舰", requiredSkill.getText().toString());
        // Not trained by the new character: the level shows in the colour of a missing skill.
        TextView level = (TextView) skillRows.getChildAt(0).findViewById(R.id.level);
        assertEquals(-3927791, level.getCurrentTextColor());
        // Left, so that its stores leave the application's bus.
        fittingScreen.pause().stop().destroy();
    }
}
