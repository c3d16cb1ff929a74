/*
 * Lists the stored characters and lets the user open one in the editor or rename, copy or delete
 * it from a per-row popup menu. update() reloads the list from AppAction and notifies the adapter.
 * It runs on each resume, on each CharactersChangeEvent posted to the app bus while the fragment
 * is resumed, and after each menu action. Characters whose all-skill level is not -1 count as
 * built-in: tapping them shows a snackbar instead of opening the editor, and their row menu button
 * is hidden. The adapter and both click paths index the shared mCharacterInfos list by position.
 */
package com.syrizo.ess.ui.character;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrizo.ess.App;
import com.syrizo.ess.AppAction;
import com.syrizo.ess.events.CharactersChangeEvent;
import com.syrizo.ess.model.CharacterInfo;
import com.syrizo.ess.ui.common.RenameDialogBuilder;
import com.syrizo.ess.util.CircleImageTransformation;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import m.ess2.R;

/**
 * 人物列表
 */
public class CharactersFragment extends Fragment {
	@Bind(R.id.listView)
	ListView listView;

	/**
	 * Null until the first update(), which runs in onResume.
	 */
	private ArrayList<CharacterInfo> mCharacterInfos;
	private CharactersAdapter mAdapter;

	/**
	 * @return A new instance of fragment CharactersFragment.
	 */
	public static CharactersFragment newInstance() {
		return new CharactersFragment();
	}

	public CharactersFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.char_fragment_characters, container, false);
		ButterKnife.bind(this, view);

		// The adapter is created before any data exists; getCount reports zero until update()
		// fills the list.
		mAdapter = new CharactersAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CharacterInfo characterInfo = mCharacterInfos.get(position);
				// -1 marks a character the user made; any other value marks a built-in one, which
				// is blocked here with a "built-in characters can't be edited" message.
				if (characterInfo.getAllSkillLevel() != -1) {
					Snackbar.make(listView, "内置人物不可编辑", Snackbar.LENGTH_SHORT).show();
					return;
				} else {
					startActivity(CharacterEditorActivity.getIntent(getContext(), characterInfo));
				}

			}
		});



		return view;
	}

	/**
	 * Swaps in a fresh list rather than changing the old one, so the adapter must be notified
	 * right after for rows to match the new positions.
	 */
	void update() {
		mCharacterInfos = AppAction.queryCharacterInfos();
		mAdapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onEvent(CharactersChangeEvent event) {
		update();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Registering only while resumed keeps bus events from touching the list when the fragment
		// is not in front; the update() that follows catches any change missed while paused.
		App.getBus().register(this);
		update();
	}

	@Override
	public void onPause() {
		super.onPause();
		App.getBus().unregister(this);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound listView so the fragment does not keep the old view tree.
		ButterKnife.unbind(this);
	}

	private class CharactersAdapter extends BaseAdapter implements View.OnClickListener{

		@Override
		public int getCount() {
			// Guards the window before the first update(), when there is no list yet.
			return mCharacterInfos == null ? 0 : mCharacterInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in their tag, so views are looked up only once
			// per inflated row.
			if (null == convertView) {
				convertView = View.inflate(getContext(), R.layout.char_list_item_character, null);
				convertView.setTag(new ViewHolder(convertView));
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			CharacterInfo characterInfo = mCharacterInfos.get(position);
			viewHolder.name.setText(characterInfo.getCharacterName());
			// The menu is made invisible rather than gone, so built-in rows keep the same layout
			// as editable ones.
			if (characterInfo.getAllSkillLevel() != -1) {
				viewHolder.menu.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.menu.setVisibility(View.VISIBLE);
			}

			// A positive id loads that character's 128-pixel portrait from the image server; zero
			// or negative ids fall back to the bundled icon. Both are cropped to a circle.
			if (characterInfo.getCharacterId() > 0) {
				Picasso.with(getContext())
						.load(com.syrizo.ess.Constant.URL_IMAGE_SERVER + "Character/" + characterInfo.getCharacterId() + "_128.jpg")
						.transform(CircleImageTransformation.getInstance())
						.into(viewHolder.icon);
			} else {
				Picasso.with(getContext())
						.load(R.drawable.ic_character_1)
						.transform(CircleImageTransformation.getInstance())
						.into(viewHolder.icon);
			}
			// The position is stored on the button because one listener serves every row; onClick
			// reads it back to find the character.
			viewHolder.menu.setTag(position);
			viewHolder.menu.setOnClickListener(this);

			return convertView;
		}

		@Override
		public void onClick(View v) {
			int position = ((Integer)v.getTag()).intValue();
			onOpenItemMenu(v, position, mCharacterInfos.get(position));
		}
	}

	static class ViewHolder {
		@Bind(R.id.icon)
		ImageView icon;
		@Bind(R.id.name)
		TextView name;
		@Bind(R.id.menu)
		View menu;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	private void onOpenItemMenu(View v, int position, CharacterInfo character) {
		PopupMenu popup = new PopupMenu(getContext(), v, Gravity.TOP);
		popup.inflate(R.menu.menu_character_item);
		Menu menu = popup.getMenu();
		// EVE characters cannot be renamed, so that item is hidden for them.
		if (character.getCharacterType() == CharacterInfo.CharacterType.EVE_CHARACTER) {
			menu.findItem(R.id.action_rename).setVisible(false);
		} 
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.action_rename:
						// Offers a 32-character name limit; on confirm the character is renamed by
						// its id and the list reloads.
						RenameDialogBuilder.build(getContext(),
								R.string.rename_ship_fitting,
								32,
								character.getCharacterName(),
								(newName, oldName) -> {
									AppAction.renameCharacter(character.getId(), newName);
									update();
								}).show();
						break;
					case R.id.action_copy:
						AppAction.cloneCharacter(character);
						update();
						break;
					case R.id.action_delete:
						AppAction.deleteCharacter(character);
						update();
						break;
					default:
						// An item titled "data" opens the same dialog prefilled with the
						// character's skills data, with a 10000-character limit and no listener,
						// so confirming changes nothing.
						if (item.getTitle().equals("data")) {
							RenameDialogBuilder.build(getContext(),
									R.string.rename_ship_fitting,
									10000,
									AppAction.getCharacter(character).getSkillsData(),
									null).show();
						}

						// Items not handled above report that the click was not consumed.
						return false;
				}
				return true;
			}
		});

		popup.show();
	}
}
