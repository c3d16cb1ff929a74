/*
 * Shows a ship fitting's fighters and drones as one list grouped under squadron headers, with
 * hangar volume and launch tube usage above it. The host activity supplies the fitting store at
 * attach. Every rebuild runs through update, which refills mItems (the list the adapter reads) and
 * refreshes both counters. Tapping a row selects it and opens an action mode whose buttons change
 * or remove the group; each such change, and each real checkbox change, posts a FittingChangeEvent
 * that brings update back through the bus. Tapping a header opens a chooser for adding to that
 * squadron.
 */
package com.syrizo.ess.ui.fitting;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callania.Ship;
import com.syrizo.ess.App;
import com.syrizo.ess.events.FittingChangeEvent;
import com.syrizo.ess.interfaces.FittingHolder;
import com.syrizo.ess.model.fitting.Fitting;
import com.syrizo.ess.model.fitting.FittingDroneGroup;
import com.syrizo.ess.stores.FittingStore;
import com.syrizo.ess.ui.base.BaseFragment;
import com.syrizo.ess.util.EVEDatabase;
import com.syrizo.ess.util.IconLoader;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;

import m.ess2.R;

public class FightersFragment extends BaseFragment implements ActionMode.Callback {

    public static FightersFragment newInstance() {
        return new FightersFragment();
    }

    @Bind(R.id.recyclerView) RecyclerView recyclerView;
    @Bind(R.id.fighterCapacity) TextView fighterCapacity;
    @Bind(R.id.launchTubes) TextView launchTubes;
    private FightersAdapter mAdapter;
    private FittingStore mFittingStore;
    private Fitting mFitting;
    private Ship mShip;
    private AppCompatActivity mActivity;
    private LinearLayoutManager mLinearLayoutManager;
    private ActionMode mActionMode;
    /**
     * The drone group that is highlighted and edited by the action mode; it is set only by a row
     * tap and cleared when the mode ends.
     */
    private FittingDroneGroup mSelection;
    /**
     * Header labels that update passes to addSquadron along with their squadron codes.
     */
    String drone = "无人机";
    String lightFighterSquadron = "轻型铁骑舰载机";
    String heavyFighterSquadron = "重型铁骑舰载机";
    String supportFighterSquadron = "后勤铁骑舰载机";

    /**
     * Flat list the adapter draws, where each FighterHeaderItem is followed by its squadron's
     * drone groups. update refills it in place, so the adapter's reference stays valid.
     */
    private ArrayList<Object> mItems = new ArrayList<>();
    private ArrayList<FittingDroneGroup> mDroneGroups;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FittingHolder and extend AppCompatActivity, or these casts
        // throw. The ship and fitting are captured once here and reused by every update.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no fitting there is no view at all; onEvent checks the same field, so update never
        // runs against unbound views.
        if (mFitting == null) return null;
        View view = inflater.inflate(R.layout.fit_fragment_fighters, container, false);

        ButterKnife.bind(this, view);
        // Keeps each counter's original text colors in its tag, so update can restore them after
        // showing the over-limit red.
        fighterCapacity.setTag(fighterCapacity.getTextColors());
        launchTubes.setTag(launchTubes.getTextColors());
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View lastView = mLinearLayoutManager.findViewByPosition(mLinearLayoutManager.findLastVisibleItemPosition());
                // nothing laid out yet (e.g. empty list)
                if (lastView == null) {
                    return;
                }
                System.out.println(recyclerView.getBottom() + "," + lastView.getBottom());
                // lastView's bottom is measured inside the RecyclerView, so it is compared with
                // the list height (bottom minus top). When the last item ends exactly at the
                // bottom edge, e.g. a height of 800 and a last bottom of 800, the floating button
                // is hidden; any other scroll position shows it again.
                if (lastView.getBottom() ==
                        recyclerView.getBottom() - recyclerView.getTop() &&
                        mLinearLayoutManager.findLastVisibleItemPosition() == mItems.size() - 1) {

                    if (getActivity() instanceof FittingActivity)
                        ((FittingActivity) getActivity()).mFloatingActionButton.hide();
                } else {
                    if (getActivity() instanceof FittingActivity)
                        ((FittingActivity) getActivity()).mFloatingActionButton.show();
                }
            }
        });
        recyclerView.setHasFixedSize(true);

        // The adapter must exist before update runs, because update notifies it; the adapter is
        // attached afterwards.
        mAdapter = new FightersAdapter();
        update();
        recyclerView.setAdapter(mAdapter);


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events arrive only between onResume and onPause, and both fall inside the view's
        // lifetime.
        App.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        App.getBus().unregister(this);
        // Finishing the action mode runs onDestroyActionMode, which clears the selection and
        // rebuilds the list.
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Subscribe
    public void onEvent(FittingChangeEvent event) {
        // Without a fitting onCreateView made no view, so there is nothing to update.
        if (mFitting != null)
            update();
    }

    void update() {
        // Sections come in a fixed order: codes 2, 1, 3, then 0, each with its label. addSquadron
        // may leave a section out.
        mItems.clear();
        addSquadron(2, lightFighterSquadron);
        addSquadron(1, heavyFighterSquadron);
        addSquadron(3, supportFighterSquadron);
        addSquadron(0, drone);

        mAdapter.notifyDataSetChanged();
        // Volumes are rounded to whole cubic metres; e.g. 1250.4 used of 1000 shows "1250m³ /
        // 1000m³" in red. Once usage is back within the total, the saved colors return.
        double fighterHangarUsed = mShip.usedFighterHangar();
        double fighterHangar = mShip.totalFighterHangar();
        fighterCapacity.setText(String.format("%.0fm³ / %.0fm³", fighterHangarUsed, fighterHangar));
        if (fighterHangarUsed > fighterHangar) {
            fighterCapacity.setTextColor(Color.rgb(180, 16, 16));
        } else {
            fighterCapacity.setTextColor((ColorStateList) fighterCapacity.getTag());
        }
        long fighterLaunchTubesUsed = mShip.usedFighterLaunchTubes();
        long totalFighterLaunchTubes = mShip.totalFighterLaunchTubes();
        // Tube counts follow the same rule: 3 used of 2 shows "3 / 2" in red.
        launchTubes.setText(String.format("%d / %d", fighterLaunchTubesUsed, totalFighterLaunchTubes));
        if (fighterLaunchTubesUsed > totalFighterLaunchTubes) {
            launchTubes.setTextColor(Color.rgb(180, 16, 16));
        } else {
            launchTubes.setTextColor((ColorStateList) launchTubes.getTag());
        }
    }

    /**
     * Appends one header, then every drone group in the fitting whose squadron code equals
     * fighterSquadron, in the fitting's order. Code 0 appears only while the drone bay holds
     * something. Any other code is left out only when both its used and limit counts are 0, so a
     * squadron used beyond a zero limit still shows, e.g. "2/0". The ship's counts are truncated
     * to int.
     */
    private void addSquadron(Integer fighterSquadron, String text) {
        if (fighterSquadron == 0) {
            if (mShip.usedDroneBay() <= 0) {
                return;
            }
            int droneSquadronUsed = (int) mShip.usedDroneSquadron(fighterSquadron);
            int droneSquadronLimit = (int) mShip.totalDroneSquadron(fighterSquadron);
            FighterHeaderItem header = new FighterHeaderItem(droneSquadronUsed, droneSquadronLimit, text, fighterSquadron);
            mItems.add(header);
            for (FittingDroneGroup droneGroup : mFitting.getDroneGroups()){
                if (droneGroup.getDrone().squadron() ==fighterSquadron){
                    mItems.add(droneGroup);
                }
            }
        } else {
            int droneSquadronUsed = (int) mShip.usedDroneSquadron(fighterSquadron);
            int droneSquadronLimit = (int) mShip.totalDroneSquadron(fighterSquadron);
            if (droneSquadronLimit == 0 && droneSquadronUsed == 0) {
                return;
            }
            FighterHeaderItem header = new FighterHeaderItem(droneSquadronUsed, droneSquadronLimit, text, fighterSquadron);
            mItems.add(header);
            for (FittingDroneGroup droneGroup : mFitting.getDroneGroups()){
                if (droneGroup.getDrone().squadron() ==fighterSquadron){
                    mItems.add(droneGroup);
                }
            }
        }


    }


    /**
     * Tapping the group that is already selected while the mode is open ends the mode. Otherwise
     * the tapped group becomes the selection, update redraws the highlight, and the mode starts
     * only if it is not yet running, so switching rows keeps a single mode.
     */
    private void onItemClick(FittingDroneGroup droneGroup) {
        if (mActionMode != null && mSelection == droneGroup) {
            mActionMode.finish();
        } else {
            mSelection = droneGroup;
            update();

            if (mActionMode == null) {
                mActionMode = mActivity.startSupportActionMode(this);
            }
        }
    }

    /**
     * Returning true consumes the long press, so the click listener does not fire as well.
     */
    private boolean onItemLongClick(FittingDroneGroup droneGroup) {
        ItemInfoFragment.newInstance(droneGroup.getDrone()).show(getFragmentManager(), null);
        return true;
    }

    /**
     * The comparison is needed because binding a row calls setChecked with the group's current
     * state, which fires this listener. Without it, every bind would post an event, run update and
     * bind again.
     */
    private void onItemCheckedChanged(FittingDroneGroup droneGroup, boolean isChecked) {
        if (droneGroup.isActive() != isChecked) {
            droneGroup.setActive(isChecked);
            App.getBus().post(new FittingChangeEvent());
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mActivity.getMenuInflater().inflate(R.menu.menu_drone, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    /**
     * Every item posts a change event, so the list and counters refresh through onEvent. Removal
     * also ends the mode, and the selection is dropped so nothing points at the removed group.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.action_add_one) {
            mSelection.addOne();
        } else if (item.getItemId() == R.id.action_del_one) {
            mSelection.delOne();
        } else if (item.getItemId() == R.id.action_remove) {
            mFitting.removeDroneGroup(mSelection);
            mSelection = null;
            mode.finish();
        }
        App.getBus().post(new FittingChangeEvent());

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the selection before update removes the row highlight.
        mActionMode = null;
        mSelection = null;
        update();
    }


    /**
     * Serves both kinds of row from mItems and is the one click, long-click and checkbox listener
     * for every drone row; it finds the row's group through the item view's tag.
     */
    class FightersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {
        final static int VIEW_TYPE_FIGHTER_HEADER = 1;
        final static int VIEW_TYPE_FIGHTER = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;

            if (viewType == VIEW_TYPE_FIGHTER) {
                View itemView = getActivity().getLayoutInflater().
                        inflate(R.layout.fit_list_item_drone, parent, false);
                DroneViewHolder droneHolder = new DroneViewHolder(itemView);
                holder = droneHolder;
                // Listeners are attached once per created holder. The group they act on comes from
                // the tag set at bind time, so recycled rows stay correct.
                droneHolder.itemView.setOnClickListener(this);
                droneHolder.itemView.setOnLongClickListener(this);
                droneHolder.checkBox.setOnCheckedChangeListener(this);
            } else {
                View itemView = getActivity().getLayoutInflater().
                        inflate(R.layout.fit_list_item_fighter_header, parent, false);
                holder = new FighterHeaderViewHolder(itemView);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // Anything that is not a header is treated as a drone group, matching the casts in
            // onBindViewHolder.
            Object item = mItems.get(position);
            if (item instanceof FighterHeaderItem) {
                return VIEW_TYPE_FIGHTER_HEADER;
            }
            return VIEW_TYPE_FIGHTER;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DroneViewHolder) {
                DroneViewHolder droneViewHolder = (DroneViewHolder) holder;
                FittingDroneGroup droneGroup = (FittingDroneGroup) mItems.get(position);
                // A failed icon load is logged and clears the icon; the rest of the row still binds.
                try {
                    droneViewHolder.icon.setImageBitmap(IconLoader.loadIconByTypeId(getContext(), droneGroup.getDroneTypeID()));
                } catch (IOException e) {
                    e.printStackTrace();
                    droneViewHolder.icon.setImageBitmap(null);
                }
                droneViewHolder.name.setText(droneGroup.getDrone().getTypeName() + " ×" + droneGroup.count());
                // The tag is set before setChecked because setChecked can fire onCheckedChanged,
                // which reads this tag from the checkbox's parent. That lookup needs the checkbox
                // to sit directly in the item view.
                droneViewHolder.itemView.setTag(droneGroup);
                droneViewHolder.checkBox.setChecked(droneGroup.isActive());
                // Only the selected group gets the highlight; every other row is reset because
                // holders are reused.
                if (droneGroup == mSelection) {
                    droneViewHolder.itemView.setBackgroundColor(0x20666666);
                } else {
                    droneViewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                FighterHeaderViewHolder fighterHeaderViewHolder = (FighterHeaderViewHolder) holder;
                FighterHeaderItem headerItem = (FighterHeaderItem) mItems.get(position);
                fighterHeaderViewHolder.title.setText(String.format("%s %d/%d",
                        headerItem.squadronName, headerItem.squadronUsed, headerItem.squadronLimit));

                // The listener is replaced on each bind and captures this header's item. Codes 2,
                // 1 and 3 map to market groups 840, 1310 and 2239, and code 0 or any other value
                // uses 2236. The chooser title is built from that group's name in the database.
                holder.itemView.setOnClickListener(view -> {
                    int marketGroupID = 2236;
                    if (headerItem.squadron == 2){
                        marketGroupID = 840;
                    }else if (headerItem.squadron == 1){
                        marketGroupID = 1310;
                    }else if (headerItem.squadron ==3){
                        marketGroupID = 2239;
                    }
                    String marketGroupName = EVEDatabase.getInstance().getMarketGroupName(marketGroupID);
                    ItemChooser droneChooser = ItemChooser.newInstance(marketGroupID, "全部", "添加" + marketGroupName);
                    droneChooser.show(getFragmentManager(), "fighterChooser");
                });
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public void onClick(View v) {
            onItemClick((FittingDroneGroup) v.getTag());
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            onItemCheckedChanged((FittingDroneGroup) ((View) buttonView.getParent()).getTag(), isChecked);
        }

        @Override
        public boolean onLongClick(View view) {
            return onItemLongClick((FittingDroneGroup) view.getTag());
        }
    }


    /**
     * Holds one drone row's views, which are bound by ID in the constructor.
     */
    static class DroneViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.icon) ImageView icon;
        @Bind(R.id.name) TextView name;
        @Bind(R.id.checkbox) CheckBox checkBox;

        public DroneViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    static class FighterHeaderViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.title) TextView title;

        public FighterHeaderViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Data for one header row: the counts already truncated by addSquadron, the label, and the
     * squadron code the header's click uses to pick a market group.
     */
    class FighterHeaderItem {
        public FighterHeaderItem(int squadronUsed, int squadronLimit, String squadronName, Integer squadron) {
            this.squadronUsed = squadronUsed;
            this.squadronLimit = squadronLimit;
            this.squadronName = squadronName;
            this.squadron = squadron;
        }

        int squadronUsed;
        int squadronLimit;
        String squadronName;
        Integer squadron;
    }

}
