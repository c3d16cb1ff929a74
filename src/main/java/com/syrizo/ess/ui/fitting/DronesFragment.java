/*
 * Lists the drone groups of the current fitting under a header that shows drone bay use against
 * capacity. The fitting and ship come from the host activity in onAttach. Every change, whether a
 * checkbox toggle or an action-mode edit, is posted as a FittingChangeEvent on the app bus. While
 * resumed, the fragment receives that event and redraws through update. Tapping a row selects it
 * and opens an action mode to add one drone, remove one, or drop the group; a long press opens the
 * drone's info dialog.
 */
package com.syrizo.ess.ui.fitting;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.syrizo.ess.util.IconLoader;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;

import m.ess2.R;

public class DronesFragment extends Fragment implements ActionMode.Callback {
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.title)
    TextView title;

    private ArrayList<FittingDroneGroup> mDroneGroups;
    private DronesAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private ActionMode mActionMode;
    private AppCompatActivity mActivity;

    private FittingStore mFittingStore;
    private Ship mShip;
    private Fitting mFitting;
    /**
     * The group the action mode acts on; it is drawn highlighted, and it is null whenever no
     * action mode is open.
     */
    private FittingDroneGroup mSelection;

    public static DronesFragment newInstance() {
        return new DronesFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FittingHolder and extend AppCompatActivity, or these casts
        // throw. The ship and fitting are read here at attach and are not refreshed later.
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
        // With no fitting there is nothing to list, so the fragment returns no view and binds
        // nothing.
        if (mFitting == null)
            return null;
        View view = inflater.inflate(R.layout.fit_fragment_drones, container, false);
        ButterKnife.bind(this, view);

        // The title's original colours are kept in its tag so update can restore them after an
        // over-capacity warning.
        title.setTag(title.getTextColors());
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View lastView = mLinearLayoutManager.findViewByPosition(mLinearLayoutManager.findLastVisibleItemPosition());
                // nothing laid out (e.g. the last group removed)
                if (lastView == null) {
                    return;
                }
                System.out.println(recyclerView.getBottom() + "," + lastView.getBottom());
                // Hide the floating button once the last item sits flush with the bottom of the list
                if ((lastView.getBottom()) == (recyclerView.getBottom() - recyclerView.getTop())
                        && mLinearLayoutManager.findLastVisibleItemPosition() == mDroneGroups.size() - 1) {
                    // Flush means the last row's bottom equals the list's height (bottom minus
                    // top). A list 800 tall whose final group ends at 800 hides the button; one
                    // ending at 790, or one with a later group still offscreen, shows it.
                    if (getActivity() instanceof FittingActivity)
                        ((FittingActivity) getActivity()).mFloatingActionButton.hide();
                } else {
                    if (getActivity() instanceof FittingActivity)
                        ((FittingActivity) getActivity()).mFloatingActionButton.show();
                }
            }
        });

        recyclerView.setHasFixedSize(true);
        mAdapter = new DronesAdapter();
        // update runs before setAdapter so mDroneGroups is filled by the time the adapter first
        // asks for its count.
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
        // Fitting changes are received only between onResume and onPause. onPause also finishes
        // any open action mode, which clears the selection.
        App.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        App.getBus().unregister(this);
        if (mActionMode != null)
            mActionMode.finish();
    }

    @Subscribe
    public void onEvent(FittingChangeEvent event) {
        // Without a fitting onCreateView made no view, so there is nothing to update.
        if (mFitting != null)
            update();
    }

    void update() {
        // The adapter reads mDroneGroups directly, so the list must be replaced before
        // notifyDataSetChanged.
        mDroneGroups = mFitting.getDroneGroups();
        mAdapter.notifyDataSetChanged();
        double droneCapacityUsed = mShip.usedDroneBay();
        double droneCapacity = mShip.totalDroneBay();
        // Both values are rounded to whole numbers, so 37.5 used of 50 reads 38m³ / 50m³. The
        // title turns red only when use exceeds capacity; equal values keep the normal colour.
        title.setText(String.format("%.0fm³ / %.0fm³", droneCapacityUsed, droneCapacity));
        if (droneCapacityUsed > droneCapacity)
            title.setTextColor(Color.rgb(180, 16, 16));
        else
            title.setTextColor((ColorStateList) title.getTag());
    }

    static class DroneViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.icon)
        ImageView icon;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.checkbox)
        CheckBox checkBox;
        FittingDroneGroup fittingDroneGroup;

        public DroneViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private void onItemClick(FittingDroneGroup droneGroup) {
        // Tapping the selected group while the mode is open closes the mode. Any other tap selects
        // the group and redraws to move the highlight, then starts the action mode only if none is
        // open, so switching rows keeps the current mode.
        if (mActionMode != null && mSelection == droneGroup)
            mActionMode.finish();
        else {
            mSelection = droneGroup;
            update();
            if (mActionMode == null)
                mActionMode = mActivity.startSupportActionMode(this);
        }
    }

    private boolean onItemLongClick(FittingDroneGroup droneGroup) {
        ItemInfoFragment.newInstance(droneGroup.getDrone()).show(getFragmentManager(), null);
        return true;
    }

    private void onItemCheckedChanged(FittingDroneGroup droneGroup, boolean isChecked) {
        // Only a real change is applied and posted. Binding a row calls setChecked, which fires
        // this listener, and without the check each redraw would post another event and redraw
        // again.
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

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Adding or removing one drone keeps the mode open on the same group. Removing the group
        // also clears the selection and closes the mode. In every case a change event follows, so
        // the list and title redraw.
        if (item.getItemId() == R.id.action_add_one)
            mSelection.addOne();
        else if (item.getItemId() == R.id.action_del_one)
            mSelection.delOne();
        else if (item.getItemId() == R.id.action_remove) {
            mFitting.removeDroneGroup(mSelection);
            mSelection = null;
            mode.finish();
        }

        App.getBus().post(new FittingChangeEvent());
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // However the mode ends, the selection is cleared and the list redrawn, so no row stays
        // highlighted.
        mActionMode = null;
        mSelection = null;
        update();
    }

    /**
     * One adapter instance serves as the click, long-press and checkbox listener for every row,
     * and finds the row's group from the tag set in onBindViewHolder.
     */
    private class DronesAdapter extends RecyclerView.Adapter<DroneViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {

        @Override
        public DroneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DroneViewHolder droneViewHolder = new DroneViewHolder(getActivity().getLayoutInflater().inflate(R.layout.fit_list_item_drone, parent, false));
            droneViewHolder.itemView.setOnClickListener(this);
            droneViewHolder.itemView.setOnLongClickListener(this);
            droneViewHolder.checkBox.setOnCheckedChangeListener(this);
            return droneViewHolder;
        }

        @Override
        public void onBindViewHolder(DroneViewHolder holder, int position) {
            FittingDroneGroup droneGroup = mDroneGroups.get(position);
            try {
                // A failed icon load is logged and clears the icon, so a reused holder shows no
                // other group's bitmap.
                holder.icon.setImageBitmap(IconLoader.loadIconByTypeId(getContext(), droneGroup.getDroneTypeID()));
            } catch (IOException e) {
                e.printStackTrace();
                holder.icon.setImageBitmap(null);
            }
            holder.name.setText(droneGroup.getDrone().getTypeName() + " ×" + droneGroup.count());
            // The tag is set before setChecked because setChecked fires onCheckedChanged, which
            // reads this tag; in the other order a reused row would toggle the group it showed
            // before.
            holder.itemView.setTag(droneGroup);
            holder.checkBox.setChecked(droneGroup.isActive());
            // The selected group gets a tinted background and every other row a transparent one,
            // so a reused row drops an old highlight.
            if (droneGroup == mSelection) {
                holder.itemView.setBackgroundColor(0x20666666);
            } else {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        @Override
        public int getItemCount() {
            return mDroneGroups.size();
        }

        @Override
        public void onClick(View v) {
            onItemClick((FittingDroneGroup) v.getTag());
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The checkbox's parent must be the row's root view, since the group is read from that
            // view's tag.
            onItemCheckedChanged((FittingDroneGroup) ((View) buttonView.getParent()).getTag(), isChecked);
        }


        @Override
        public boolean onLongClick(View v) {
            return DronesFragment.this.onItemLongClick((FittingDroneGroup) v.getTag());
        }
    }
}
