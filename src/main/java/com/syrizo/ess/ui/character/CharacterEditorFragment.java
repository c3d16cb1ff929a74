/*
 * Edits the skill levels of one character. Skill categories from the database fill the category
 * list, and picking a category fills the skill list with its skills, each row showing the
 * character's current level. Tapping a row moves one shared SkillController directly under it; the
 * controller's level changes are written to the character and echoed on that row's seekbar. A long
 * press opens item info for the skill. The character is saved and made active every time the
 * fragment pauses.
 */
package com.syrizo.ess.ui.character;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrizo.ess.AppAction;
import com.syrizo.ess.dao.DBCharacter;
import com.syrizo.ess.model.CharacterInfo;
import com.syrizo.ess.ui.fitting.ItemInfoFragment;
import com.syrizo.ess.ui.view.MyScrollView;
import com.syrizo.ess.ui.view.SkillController;
import com.syrizo.ess.ui.view.SkillSeekbar;
import com.syrizo.ess.util.EVEDatabase;

import java.util.ArrayList;

import m.ess2.R;

public class CharacterEditorFragment extends Fragment {

    private static final String KEY_CHARACTER_INFO = "character_info";

    @Bind(R.id.categoryList) LinearLayout categoryList;
    @Bind(R.id.skillList) LinearLayout skillList;
    @Bind(R.id.skillListScrollView) MyScrollView skillListScrollView;

    /**
     * Loaded from the CharacterInfo argument in onCreate; stays null when no arguments were set.
     */
    private com.syrizo.ess.model.Character mCharacter;
    public static CharacterEditorFragment newInstance(CharacterInfo characterInfo) {
        CharacterEditorFragment fragment = new CharacterEditorFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CHARACTER_INFO, characterInfo);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mCharacter = AppAction.getCharacter((CharacterInfo) args.getSerializable(KEY_CHARACTER_INFO));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.char_fragment_character_editor, container, false);
        ButterKnife.bind(this, rootView);

        // Returning false keeps touches on the skill controller from becoming scrolls. The hit
        // rect is in content coordinates, so the touch y is shifted by the scroll offset. Null
        // leaves the decision to MyScrollView, as does a controller that a category switch took
        // out of the list (it keeps its old bounds).
        skillListScrollView.setOnInterceptTouchEventListener(new MyScrollView.OnInterceptTouchEventListener() {
            @Override
            public Boolean onInterceptTouchEvent(MotionEvent ev) {
                Rect rect = new Rect();
                mSkillController.getHitRect(rect);
                if (mSkillController.getParent() != null
                        && rect.contains((int) ev.getX(), (int) ev.getY() + skillListScrollView.getScrollY()))
                    return false;
                return null;
            }
        });
        // The intercept listener above reads this field only when a touch arrives, which is after
        // this assignment has run.
        mSkillController = new SkillController(getContext());
        mSkillController.setOnSkillLevelChangeListener(new SkillController.OnSkillLevelChangeListener() {
            @Override
            public void onSkillLevelChange(int level) {
                // mSelectedSkillPos is -1 after a category switch until a row is tapped, so level
                // changes in that gap are ignored.
                if (0 <= mSelectedSkillPos && mSelectedSkillPos < mSkills.size()) {
                    EVEDatabase.Item item = mSkills.get(mSelectedSkillPos);
                    mCharacter.setSkillLevel(item.id, level);
                    // The row's child index equals its skill index because the controller is
                    // always inserted after the selected row, never before it.
                    SkillSeekbar seekbar = (SkillSeekbar) skillList.getChildAt(mSelectedSkillPos).findViewById(R.id.skill);
                    // Reading the level back from the character, rather than using level directly,
                    // shows whatever setSkillLevel actually stored.
                    seekbar.setLevel(mCharacter.getSkillLevel(item.id));
                }
            }
        });

        mSkillCategories = EVEDatabase.getInstance().queryMarketGroup(150);
        int i = 0;
        for (EVEDatabase.Item category : mSkillCategories) {
            View view = inflater.inflate(R.layout.fit_list_item_skill_category, categoryList, false);
            TextView textView = (TextView) view.findViewById(R.id.name);
            textView.setText(category.name);
            // The tag is both the index in mSkillCategories and the child index in categoryList,
            // so selectCategory can use it for each.
            view.setTag(i++);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCategory((int) v.getTag());
                }
            });
            categoryList.addView(view);
        }
        // Shows the first category at start; this expects the query to return at least one
        // category.
        selectCategory(0);
        return rootView;
    }

    private ArrayList<EVEDatabase.Item> mSkillCategories;
    /**
     * Skills of the current category, in the same order as the skill rows; replaced on every
     * category switch.
     */
    private ArrayList<EVEDatabase.Item> mSkills;
    /**
     * Index in mSkills of the row the controller sits under, or -1 when no row is selected.
     */
    private int mSelectedSkillPos = -1;
    /**
     * One controller reused for every row, moved rather than recreated on each selection.
     */
    private SkillController mSkillController;
    /**
     * The selected name view marks the current category, so tapping it again returns early without
     * rebuilding the list.
     */
    private void selectCategory(int position) {
        View categoryView = categoryList.getChildAt(position);
        TextView categoryNameView = (TextView) categoryView.findViewById(R.id.name);
        if (categoryNameView.isSelected())
            return;
        for (int i = 0; i < categoryList.getChildCount(); i++) {
            View view = categoryList.getChildAt(i);
            TextView nameView = (TextView) view.findViewById(R.id.name);
            nameView.setSelected(position == i);
        }
        EVEDatabase.Item category = mSkillCategories.get(position);

        // This also removes the controller, leaving it detached until the next row is tapped.
        skillList.removeAllViews();
        mSkills = EVEDatabase.getInstance().queryItems(category.id);
        for (int i = 0; i < mSkills.size(); i++) {
            EVEDatabase.Item item = mSkills.get(i);
            View itemView = View.inflate(getContext(), R.layout.fit_list_item_skill, null);
            ((TextView) itemView.findViewById(R.id.name)).setText(item.name);
            ((SkillSeekbar) itemView.findViewById(R.id.skill)).setLevel(mCharacter.getSkillLevel(item.id));
            // The tag is the skill's index in mSkills, used by both the click and the long-click
            // handler.
            itemView.setTag(i);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSkill((int) v.getTag());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    EVEDatabase.Item item = mSkills.get((int) v.getTag());
                    ItemInfoFragment.newInstance(item.id).show(getFragmentManager(), null);
                    return true;
                }
            });
            skillList.addView(itemView);
        }
        mSelectedSkillPos = -1;
    }

    private void selectSkill(int position) {
        if (position == mSelectedSkillPos)
            return;
        mSelectedSkillPos = position;
        // Removing first makes child index equal skill index again, so position + 1 is directly
        // under the tapped row. Example: with the controller under row 0 (child 1), tapping skill
        // 2 removes it, skill 2 becomes child 2, and the controller goes in at child 3.
        skillList.removeView(mSkillController);
        skillList.addView(mSkillController, position + 1);
        mSkillController.setLevel(mCharacter.getSkillLevel(mSkills.get(mSelectedSkillPos).id));
        // Scales height from 0 to full with width unchanged, over 80 ms, so the controller appears
        // to open downward.
        ScaleAnimation animation = new ScaleAnimation(1f, 1f, 0f, 1f);
        animation.setDuration(80);
        mSkillController.startAnimation(animation);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Runs on every pause, and the active character changes only when saveCharacter returns a
        // non-null record.
        DBCharacter dbCharacter = AppAction.saveCharacter(mCharacter);
        if (dbCharacter != null) {
            AppAction.setActiveCharacter(CharacterInfo.createFromLocalCharacter(
                    dbCharacter.getUuid(), dbCharacter.getCharacterName()));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
