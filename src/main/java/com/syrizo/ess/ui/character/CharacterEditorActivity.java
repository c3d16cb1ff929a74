/*
 * Hosts a CharacterEditorFragment for one character. getIntent puts the CharacterInfo into the
 * intent. onCreate reads it back, titles the screen with the edit label followed by " - " and the
 * character's name, and places the fragment in the container.
 */
package com.syrizo.ess.ui.character;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.syrizo.ess.model.CharacterInfo;
import com.syrizo.ess.ui.base.BaseActivity;

import m.ess2.R;

public class CharacterEditorActivity extends BaseActivity {

    private static final String KEY_CHARACTER_INFO = "character_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.char_activity_charatcer_editor);
        ButterKnife.bind(this);

        // The extra is required here, and getIntent is the way callers supply it.
        CharacterInfo characterInfo = (CharacterInfo) getIntent().getSerializableExtra(KEY_CHARACTER_INFO);
        setTitle(getString(R.string.action_edit_character) + " - " + characterInfo.getCharacterName());
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                CharacterEditorFragment.newInstance(characterInfo)).commit();
    }

    public static Intent getIntent(Context context, CharacterInfo characterInfo) {
        Intent intent = new Intent(context, CharacterEditorActivity.class);
        intent.putExtra(KEY_CHARACTER_INFO, characterInfo);
        return intent;
    }
}
