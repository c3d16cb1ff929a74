/*
 * Shows the character list in the container and lets the user add a character by name from the
 * options menu. The name typed into the dialog goes to addCharacter, which stores a new character
 * in the active user's character repository and then announces the change on the bus.
 */
package com.syrizo.ess.ui.character;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.syrizo.ess.App;
import com.syrizo.ess.dao.DBCharacter;
import com.syrizo.ess.events.CharactersChangeEvent;
import com.syrizo.ess.model.Character;
import com.syrizo.ess.ui.base.BaseActivity;
import com.syrizo.ess.ui.common.EnterNameDialogBuilder;
import com.syrizo.ess.user.UserManager;

import m.ess2.R;

/**
 * Hosts CharactersFragment and creates local characters, which start with no skills.
 */
public class CharacterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.char_activity_characters);
        setTitle(R.string.characters);

        // The fragment is replaced on every onCreate, including after recreation, so the container
        // holds exactly one list fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, CharactersFragment.newInstance())
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_characters, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_new_character) {
            // The dialog has a 32-character limit and starts empty. Only the new name is used, and
            // it is trimmed first, so a name of only spaces arrives as "".
            EnterNameDialogBuilder.build(this, R.string.action_new_character, 32, "",
                    (newName, oldName) -> addCharacter(newName.trim())).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A blank name adds nothing. The list refreshes on CharactersChangeEvent.
     */
    private void addCharacter(String name) {
        if (TextUtils.isEmpty(name))
            return;
        DBCharacter dbCharacter = new DBCharacter();
        dbCharacter.setCharacterName(name);
        UserManager.getInstance().getActiveUser().getUserRepository().getCharacterRepository()
                .add(new Character(dbCharacter));
        // Posted after the add, so receivers that reload see the new character.
        App.getBus().post(new CharactersChangeEvent());
    }
}
