/*
 * Shows the active character and the fitting's implant and booster slots as one sectioned list
 * with sticky headers, and lets the user add, select and remove items. The fitting comes from the
 * hosting activity's FittingStore at attach time. mItems is the list the adapter draws from:
 * update() rebuilds it when the character changes, and updateItems() overwrites its slot rows when
 * the fitting changes. Tapping slot rows toggles selection, and a non-empty selection drives a
 * contextual action mode whose remove action edits the fitting and posts a FittingChangeEvent. Bus
 * events arrive only between onResume and onPause.
 */
package com.syrizo.ess.ui.fitting;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callania.Booster;
import com.callania.Implant;
import com.callania.Ship;
import com.syrizo.aura.ItemSearcher;
import com.syrizo.ess.App;
import com.syrizo.ess.AppAction;
import com.syrizo.ess.events.CharacterChangeEvent;
import com.syrizo.ess.events.FittingChangeEvent;
import com.syrizo.ess.interfaces.FittingHolder;
import com.syrizo.ess.model.CharacterInfo;
import com.syrizo.ess.model.fitting.Fitting;
import com.syrizo.ess.stores.FittingStore;
import com.syrizo.ess.ui.base.BaseFragment;
import com.syrizo.ess.util.CircleImageTransformation;
import com.syrizo.ess.util.EVEDatabase;
import com.syrizo.ess.util.IconLoader;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import m.ess2.R;

/**
 * Serves as its own ActionMode callback, so the selection toolbar's menu and remove action are
 * handled in this class.
 */
public class CaptainFragment extends BaseFragment implements ActionMode.Callback {
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.sticky_header_container)
    ViewGroup mStickyHeaderContainer;

    private Ship mShip;
    private Fitting mFitting;
    private FittingStore mFittingStore;
    private FlexibleAdapter<IFlexible> mAdapter;
    /**
     * Row order is captain, implant header, one row per implant slot, booster header, then one row
     * per booster slot; updateItems and notifyItemsChanged depend on this order.
     */
    private List<IFlexible> mItems = new ArrayList<>();
    private ActionMode mActionMode;
    private AppCompatActivity mActivity;
    /**
     * Adapter position of the list row hidden because its copy is showing in the sticky container,
     * or -1 when none; as an int field it starts at 0.
     */
    private int mHiddenItemPosition;

    public static CaptainFragment newInstance() {
        return new CaptainFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must implement FittingHolder and be an AppCompatActivity, or these casts
        // throw; the fitting is fetched once here and every later edit goes to that same object.
        mFittingStore = ((FittingHolder) context).getFittingStore();
        mShip = mFittingStore.getShip();
        mFitting = mFittingStore.getFitting();
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fit_fragment_captain, container, false);
        ButterKnife.bind(this, view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Keeps a header from showing twice: the row hidden on the previous scroll is shown again,
        // then the list row mirrored in the sticky container is made invisible.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mHiddenItemPosition != -1) {
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(mHiddenItemPosition);
                    if (viewHolder != null) {
                        viewHolder.itemView.setVisibility(View.VISIBLE);
                        mHiddenItemPosition = -1;
                    }
                }
                View itemView = mAdapter.getStickySectionHeadersHolder().getChildAt(0);
                if (itemView != null) {
                    // The tag is the adapter position that a header item stores in bindViewHolder,
                    // for example 1 for the implant header.
                    int position = (Integer) itemView.getTag();
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
                    // When the holder found is the very view inside the sticky container, it is
                    // left visible.
                    if (viewHolder != null && viewHolder.itemView != itemView) {
                        viewHolder.itemView.setVisibility(View.INVISIBLE);
                        mHiddenItemPosition = position;
                    }
                }
            }
        });

        // Returning mStickyHeaderContainer makes the library place sticky headers inside that
        // layout view.
        mAdapter = new FlexibleAdapter<IFlexible>(mItems) {
            @Override
            public ViewGroup getStickySectionHeadersHolder() {
                return mStickyHeaderContainer;
            }
        };

        // Multi mode lets toggleSelection keep several rows selected at once.
        mAdapter.setMode(FlexibleAdapter.MODE_MULTI);
        // update() runs only after mAdapter exists, because it ends by calling
        // notifyDataSetChanged on it.
        update();

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.showAllHeaders();
        mAdapter.enableStickyHeaders();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the destroyed view hierarchy is no longer referenced.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so fitting or character events posted while paused are
        // not received here.
        App.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        App.getBus().unregister(this);
    }

    @Subscribe
    public void onEvent(FittingChangeEvent event) {
        // A fitting change keeps the row count and replaces slot rows in place, so row positions
        // stay the same.
        updateItems();
    }

    @Subscribe
    public void onEvent(CharacterChangeEvent event) {
        // A character change rebuilds every row, which rebinds the captain row with the new name
        // and portrait.
        update();
    }

    /**
     * Rebuilds mItems from scratch with slot numbers from 1. With 10 implants the rows are captain
     * 0, implant header 1, implants 2–11 as slots 1–10, booster header 12, and boosters from 13.
     */
    private void update() {
        mItems.clear();
        mItems.add(new CaptainItem());
        mItems.add(new ImplantHeaderItem());
        Implant[] implants = mFitting.implants();
        int i;
        for (i = 0; i < implants.length; i++) {
            mItems.add(new ImplantItem(implants[i], i + 1));
        }
        mItems.add(new BoosterHeaderItem());
        Booster[] boosters = mFitting.boosters();
        for (i = 0; i < boosters.length; i++) {
            mItems.add(new BoosterItem(boosters[i], i + 1));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Overwrites slot rows without changing the list size, so the fitting must return as many
     * implants and boosters as update() made rows for.
     */
    private void updateItems() {
        int implantPosition = -1;
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof ImplantItem) {
                implantPosition = i;
                break;
            }
        }
        // The first booster row is taken to be eleven past the first implant row, skipping ten
        // implant rows and the booster header. With implants from 2, boosters start at 13, which
        // matches update() only for ten implants.
        int boosterPosition = implantPosition + 1 + 10;
        Implant[] implants = mFitting.implants();
        for (int i = 0; i < implants.length; i++) {
            mItems.set(implantPosition + i, new ImplantItem(implants[i], i + 1));
        }
        Booster[] boosters = mFitting.boosters();
        for (int i = 0; i < boosters.length; i++) {
            mItems.set(boosterPosition + i, new BoosterItem(boosters[i], i + 1));
        }
        notifyItemsChanged();
    }

    private void notifyItemsChanged() {
        int implantPosition = -1;
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof ImplantItem) {
                implantPosition = i;
                break;
            }
        }
        // Fifteen rows from the first implant row are redrawn. With implants from 2 that is rows
        // 2–16: the ten implants, the booster header and four booster rows.
        mAdapter.notifyItemRangeChanged(implantPosition, 15);
    }

    /**
     * Empty implant slots are ignored, and selecting an implant first clears any booster
     * selection, so implants and boosters are not selected together.
     */
    private void onImplantItemClick(int position) {
        if (mItems.get(position) instanceof ImplantItem) {
            Implant implant = ((ImplantItem) mItems.get(position)).mImplant;
            if (implant == null) {
                return;
            }
        }
        for (final int pos : mAdapter.getSelectedPositions()) {
            if (mItems.get(pos) instanceof BoosterItem) {
                mAdapter.clearSelection();
                break;
            }
        }
        // toggleSelection flips this row, the row is redrawn to show its new check state, and the
        // action mode is then started, refreshed or finished.
        mAdapter.toggleSelection(position);
        mAdapter.notifyItemChanged(position);
        onItemCheckStateChange();
    }

    /**
     * Same as onImplantItemClick but for booster rows: empty slots are ignored, and a selected
     * implant clears the selection first.
     */
    private void onBoosterItemClick(int position) {
        if (mItems.get(position) instanceof BoosterItem) {
            Booster booster = ((BoosterItem) mItems.get(position)).mBooster;
            if (booster == null) {
                return;
            }
        }
        for (final int pos : mAdapter.getSelectedPositions()) {
            if (mItems.get(pos) instanceof ImplantItem) {
                mAdapter.clearSelection();
                break;
            }
        }
        mAdapter.toggleSelection(position);
        mAdapter.notifyItemChanged(position);
        onItemCheckStateChange();
    }

    private void selectAllImplants() {
        mAdapter.clearSelection();
        // selectAll takes a view type, which this adapter takes from getLayoutRes, so only implant
        // rows are selected, empty slots included; removal later skips the empty ones.
        mAdapter.selectAll(R.layout.fit_list_item_implant);
        onItemCheckStateChange();
    }

    private void selectAllBoosters() {
        mAdapter.clearSelection();
        mAdapter.selectAll(R.layout.fit_list_item_booster);
        onItemCheckStateChange();
    }

    /**
     * On check state change on list update action mode toolbar.
     */
    private void onItemCheckStateChange() {
        // A selection count of zero ends the action mode; otherwise an open mode is refreshed and
        // a closed one is started, which needs the attached activity.
        if (mAdapter.getSelectedItemCount() == 0) {
            if (mActionMode != null) {
                mActionMode.finish();
                mActionMode = null;
            }
        } else {
            if (mActionMode != null) {
                mActionMode.invalidate();
            } else if (mActivity != null) {
                // startSupportActionMode calls back onCreateActionMode here to inflate the remove
                // menu.
                mActionMode = mActivity.startSupportActionMode(this);
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_implant, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs whenever the mode ends, including when finish() is called or the user closes it, so
        // the selection is cleared along with the mode.
        mActionMode = null;
        mAdapter.clearSelection();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_remove:
                // Items are read from the selection before finish() is called, because finish()
                // leads to onDestroyActionMode, which clears the selection.
                for (final int i : mAdapter.getSelectedPositions()) {
                    if (mItems.get(i) instanceof ImplantItem) {
                        Implant implant = ((ImplantItem) mItems.get(i)).mImplant;
                        if (implant != null) {
                            mFitting.remove(implant);
                        }
                    }
                    if (mItems.get(i) instanceof BoosterItem) {
                        Booster booster = ((BoosterItem) mItems.get(i)).mBooster;
                        if (booster != null) {
                            mFitting.remove(booster);
                        }
                    }
                }
                mActionMode.finish();
                // This fragment's own handler receives the posted event while registered and calls
                // updateItems to redraw slots from the edited fitting.
                App.getBus().post(new FittingChangeEvent());
                handled = true;
                break;
        }
        return handled;
    }

    @Subscribe
    public void onEvent(ItemChooser.ItemSelectEvent event) {
        // -27 marks an implant-set entry built by ImplantChooser.getItems, and other selections
        // are ignored here. The set name is searched among implants, up to ten matches, and each
        // match without AU-79 in its name is added to the fitting.
        if (event.item.categoryID == -27) {
            for (ItemSearcher.Item item : ItemSearcher.getInstance().search("" + event.item.name, 10, new Integer[]{EVEDatabase.CATEGORY_IMPLANT})) {
                if (!item.name.contains("AU-79"))
                    mFitting.addImplant(item.typeID);
            }
            App.getBus().post(new FittingChangeEvent());
        }
    }

    /**
     * Single top row for the active character; its equals returns false for every object, itself
     * included.
     */
    private class CaptainItem extends AbstractFlexibleItem<CaptainViewHolder> {
        @Override
        public boolean equals(Object o) {
            return false;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.fit_list_item_captain;
        }

        @Override
        public CaptainViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return new CaptainViewHolder(inflater.inflate(getLayoutRes(), parent, false));
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, CaptainViewHolder holder, int position, List payloads) {
            // The row reads its data from AppAction on each bind rather than from fields of the
            // item.
            holder.update();
        }
    }

    /**
     * Non-static so that update and switchCharacter can call the fragment's getContext.
     */
    class CaptainViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.characterIcon)
        ImageView characterIcon;
        @Bind(R.id.characterName)
        TextView characterName;

        public CaptainViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * update character information e.g. character name and portrait of active character profile.
         */
        void update() {
            CharacterInfo characterInfo = AppAction.getActiveCharacterInfo();
            characterName.setText(characterInfo.getCharacterName());
            // A positive id loads the _128 portrait from the image server, and any other id shows
            // a bundled placeholder; both are cropped to a circle.
            if (characterInfo.getCharacterId() > 0) {
                Picasso.with(getContext())
                        .load(com.syrizo.ess.Constant.URL_IMAGE_SERVER + "Character/" + characterInfo.getCharacterId() + "_128.jpg")
                        .transform(CircleImageTransformation.getInstance())
                        .into(characterIcon);
            } else {
                Picasso.with(getContext())
                        .load(R.drawable.ic_character_1)
                        .transform(CircleImageTransformation.getInstance())
                        .into(characterIcon);
            }
        }

        @OnClick(R.id.switchButton)
        void switchCharacter() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // The dialog lists names in this list's order, so the index in which points into the
            // same list captured here.
            final List<CharacterInfo> characterInfos = AppAction.queryCharacterInfos();
            String[] items = new String[characterInfos.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = characterInfos.get(i).getCharacterName();
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CharacterInfo characterInfo = characterInfos.get(which);
                    AppAction.setActiveCharacter(characterInfo);
                    // Posting CharacterChangeEvent makes the fragment rebuild the list so the new
                    // character is shown.
                    App.getBus().post(new CharacterChangeEvent());
                }
            }).create().show();
        }
    }

    /**
     * Implant section header: tapping its text selects all implant rows, and tapping its button
     * opens the implant chooser.
     */
    private class ImplantHeaderItem extends AbstractHeaderItem<HeaderViewHolder> implements View.OnClickListener {
        public ImplantHeaderItem() {
        }

        @Override
        public boolean equals(Object o) {
            return o == this;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.fit_list_item_header;
        }

        @Override
        public HeaderViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            HeaderViewHolder headerViewHolder = new HeaderViewHolder(inflater.inflate(getLayoutRes(), parent, false));
            // Masking with 0xeeffffff keeps the colour and caps alpha at 0xee, so 0xff303030
            // becomes 0xee303030 and a sticky header is slightly see-through. The background must
            // be a ColorDrawable or the cast throws.
            headerViewHolder.itemView.setBackgroundColor(
                    ((ColorDrawable) headerViewHolder.itemView.getBackground()).getColor() & 0xeeffffff
            );
            return headerViewHolder;
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads) {
            holder.text.setText(getString(R.string.implant));
            holder.button.setOnClickListener(this);
            holder.text.setOnClickListener(this);
            // The position tag lets the scroll listener find this header's list row while the
            // header is in the sticky container.
            holder.itemView.setTag(position);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button) {
                // ImplantChooser adds the implant-set group under market group 27.
                ItemChooser implantChooser = ImplantChooser.newInstance(27, "全部", "添加植入体");
                implantChooser.show(getFragmentManager(), "implantChooser");
            } else {
                selectAllImplants();
            }
        }
    }

    /**
     * Booster section header that behaves like the implant header but opens the plain ItemChooser
     * rooted at market group 977.
     */
    private class BoosterHeaderItem extends AbstractHeaderItem<HeaderViewHolder> implements View.OnClickListener {
        public BoosterHeaderItem() {
        }

        @Override
        public boolean equals(Object o) {
            return o == this;
        }

        // View type id only; the header layout is inflated explicitly in createViewHolder.
        @Override
        public int getLayoutRes() {
            return 2;
        }

        @Override
        public HeaderViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            // The shared header layout is named here directly, since getLayoutRes returns 2.
            HeaderViewHolder headerViewHolder = new HeaderViewHolder(inflater.inflate(R.layout.fit_list_item_header, parent, false));
            headerViewHolder.itemView.setBackgroundColor(
                    ((ColorDrawable) headerViewHolder.itemView.getBackground()).getColor() & 0xeeffffff
            );
            return headerViewHolder;
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads) {
            holder.text.setText(getString(R.string.booster));
            holder.button.setOnClickListener(this);
            holder.text.setOnClickListener(this);
            holder.itemView.setTag(position);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button) {
                ItemChooser boosterChooser = ItemChooser.newInstance(977, "全部", "吃药");
                boosterChooser.show(getFragmentManager(), "boosterChooser");
            } else {
                selectAllBoosters();
            }
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.text)
        TextView text;
        @Bind(R.id.button)
        Button button;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * One implant slot row; a null implant means an empty slot, shown with its slot number and a
     * generic icon.
     */
    private class ImplantItem extends AbstractFlexibleItem<ImplantViewHolder> implements View.OnClickListener, View.OnLongClickListener {
        private Implant mImplant;
        private int mSlot;
        /**
         * Adapter position from the latest bind, which onClick uses to address the row in mItems.
         */
        private int mPosition;

        public ImplantItem(Implant implant, int slot) {
            mImplant = implant;
            mSlot = slot;
        }

        @Override
        public boolean equals(Object o) {
            return this == o;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.fit_list_item_implant;
        }

        @Override
        public ImplantViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return new ImplantViewHolder(inflater.inflate(getLayoutRes(), parent, false));
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ImplantViewHolder holder, int position, List payloads) {
            mPosition = position;
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnLongClickListener(this);
            if (mImplant == null) {
                holder.nameView.setText(App.getInstance().getResources().getString(R.string.implant_slot_n, mSlot));
                holder.iconView.setImageResource(R.drawable.icon_implant);
            } else {
                holder.nameView.setText(mImplant.getTypeName());
                try {
                    // If the icon cannot be read, the image is cleared so a recycled row does not
                    // keep another item's icon.
                    holder.iconView.setImageBitmap(IconLoader.loadIconByTypeId(App.getInstance(), mImplant.typeID()));
                } catch (IOException e) {
                    e.printStackTrace();
                    holder.iconView.setImageBitmap(null);
                }
            }
        }

        @Override
        public void onClick(View v) {
            onImplantItemClick(mPosition);
        }

        @Override
        public boolean onLongClick(View v) {
            // Opens item details and returns true so the press is not also handled as a click.
            ItemInfoFragment.newInstance(mImplant)
                    .show(getFragmentManager(), null);
            return true;
        }
    }

    private class BoosterItem extends AbstractFlexibleItem<BoosterViewHolder> implements View.OnClickListener, View.OnLongClickListener {
        private Booster mBooster;
        private int mSlot;
        private int mPosition;

        public BoosterItem(Booster booster, int slot) {
            mBooster = booster;
            // Slots 1–3 keep their number and slot 4 onward adds 7, so the fourth booster is
            // labelled 11 when empty.
            mSlot = slot < 4 ? slot : slot + 7;
        }

        @Override
        public boolean equals(Object o) {
            return this == o;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.fit_list_item_booster;
        }

        @Override
        public BoosterViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return new BoosterViewHolder(inflater.inflate(getLayoutRes(), parent, false));
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, BoosterViewHolder holder, int position, List payloads) {
            mPosition = position;
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnLongClickListener(this);
            if (mBooster == null) {
                holder.nameView.setText(App.getInstance().getResources().getString(R.string.booster_slot_n, mSlot));
                holder.iconView.setImageResource(R.drawable.icon_implant);
            } else {
                holder.nameView.setText(mBooster.getTypeName());
                try {
                    holder.iconView.setImageBitmap(IconLoader.loadIconByTypeId(App.getInstance(), mBooster.typeID()));
                } catch (IOException e) {
                    e.printStackTrace();
                    holder.iconView.setImageBitmap(null);
                }
            }
        }

        @Override
        public void onClick(View v) {
            onBoosterItemClick(mPosition);
        }

        @Override
        public boolean onLongClick(View v) {
            ItemInfoFragment.newInstance(mBooster)
                    .show(getFragmentManager(), null);
            return true;
        }
    }

    /**
     * Looks up its views by id directly rather than through binding annotations.
     */
    static class ImplantViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;

        public ImplantViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }

    static class BoosterViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;

        public BoosterViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }

    /**
     * Implant chooser with an extra group of implant sets; its entries carry categoryID -27, so
     * the fragment's ItemSelectEvent handler adds a whole set.
     */
    public static class ImplantChooser extends ItemChooser {
        public static ItemChooser newInstance(int rootMarketGroupId, String rootGroupName, String title) {
            Bundle args = new Bundle();
            args.putInt("rootMarketGroupId", rootMarketGroupId);
            args.putString("rootGroupName", rootGroupName);
            args.putString("title", title);
            ImplantChooser result = new ImplantChooser();
            result.setArguments(args);
            return result;
        }

        @Override
        protected ArrayList<EVEDatabase.Item> getMarketGroups(EVEDatabase.Item marketGroup) {
            ArrayList<EVEDatabase.Item> marketGroups = super.getMarketGroups(marketGroup);
            // The extra group has id 99999 and appears only inside root group 27.
            if (marketGroup.id == 27) {
                EVEDatabase.Item item = new EVEDatabase.Item();
                item.id = 99999;
                item.name = "植入体套装";
                marketGroups.add(item);
            }
            return marketGroups;
        }

        @Override
        protected ArrayList<EVEDatabase.Item> getItems(EVEDatabase.Item marketGroup) {
            ArrayList<EVEDatabase.Item> items = super.getItems(marketGroup);
            if (marketGroup.id == 99999) {
                // A HashSet drops repeats, since many implants share one set-name prefix.
                HashSet<String> implantSets = new HashSet<>();
                implantSets.add("格鲁汀");
                // Searches up to 1000 implants containing the dash and, for names starting with
                // one of three prefixes, keeps the text before the first dash.
                for (ItemSearcher.Item match : ItemSearcher.getInstance().search("—", 1000, new Integer[]{EVEDatabase.CATEGORY_IMPLANT})) {
                    if (match.name.startsWith("低级") ||
                            match.name.startsWith("中级") ||
                            match.name.startsWith("高级")) {
                        implantSets.add(match.name.split("—")[0]);
                    }
                }
                ArrayList<String> setNames = new ArrayList<String>(implantSets);
                Collections.sort(setNames);
                // Sorting and then reversing lists the set names in descending order.
                Collections.reverse(setNames);
                for (String implantSet : setNames) {
                    EVEDatabase.Item item = new EVEDatabase.Item();
                    item.name = implantSet;
                    // Id 0 and categoryID -27 mark this entry as a set rather than a real type.
                    item.id = 0;
                    item.categoryID = -27;
                    items.add(item);
                }
            }
            return items;
        }

        @Override
        protected void onItemLongClick(EVEDatabase.Item item) {
            // A set entry has no type id, so its name is searched and details are shown for the
            // first implant match, if any.
            for (ItemSearcher.Item match : ItemSearcher.getInstance().search("" + item.name, 1, new Integer[]{EVEDatabase.CATEGORY_IMPLANT})) {
                ItemInfoFragment.newInstance(match.typeID).show(getFragmentManager(), null);
            }
        }
    }
}
