/*
 * Checks what the characters list allows for built-in, game and local characters, and that a blank
 * name creates nothing. Each test starts as a new user, so the list holds the two built-ins at 0
 * and 1 before anything is added. The popup and name-dialog helpers come from CharacterJobTest.
 */
package com.syrizo.ess.ui.character;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.syrizo.ess.AppAction;
import com.syrizo.ess.dao.DBEVECharacter;
import com.syrizo.ess.model.CharacterInfo;
import com.syrizo.ess.user.CharacterRepository;
import com.syrizo.ess.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import m.ess2.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the characters list allows for each kind of character.
 */
@RunWith(RobolectricTestRunner.class)
public class CharacterRulesTest {

    @Before
    public void newUser() {
        UserManager.getInstance().setActiveUser(null);
    }

    @Test
    public void builtInsCannotBeEditedAndGameCharactersCannotBeRenamedButCanBeCopied() {
        CharacterRepository repository = UserManager.getInstance().getActiveUser().getUserRepository().getCharacterRepository();
        // A game character with skill 3300 at level 5 is stored before the screen opens, so it
        // lists third, at index 2.
        repository.updateEVECharacter(new DBEVECharacter("eve-1", 90000001L, "游戏人物", "{\"3300\":5}", 0L, new Date(), new Date(), null));
        CharacterActivity activity = Robolectric.buildActivity(CharacterActivity.class,
                new Intent().setClassName("m.ess2", CharacterActivity.class.getName())).setup().get();
        shadowOf(getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(3, list.getCount());

        // A built-in row hides its menu button, and a tap on it opens no editor.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.menu).getVisibility());
        shadowOf(list).performItemClick(1);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The game character's menu offers no rename. Its copy is a local character placed at
        // index 3 with the same skill level.
        assertFalse(CharacterJobTest.popup(list, 2, "复制").contains("重命名"));
        CharacterInfo copy = AppAction.queryCharacterInfos().get(3);
        assertEquals(CharacterInfo.CharacterType.LOCAL_CHARACTER, copy.getCharacterType());
        assertEquals("游戏人物 副本", copy.getCharacterName());
        assertEquals(5, AppAction.getCharacter(copy).getSkillLevel(3300));

        // Deleting the game character leaves the two built-ins and the copy.
        CharacterJobTest.popup(list, 2, "删除");
        assertEquals(3, list.getCount());
    }

    @Test
    public void aBlankNameCreatesNoCharacter() {
        CharacterActivity activity = Robolectric.buildActivity(CharacterActivity.class,
                new Intent().setClassName("m.ess2", CharacterActivity.class.getName())).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_new_character);
        // A name made only of spaces is rejected, so only the two built-ins remain.
        CharacterJobTest.enterName("   ");
        assertEquals(2, AppAction.queryCharacterInfos().size());
    }
}
