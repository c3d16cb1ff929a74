/*
 * Shows the active user's ship fittings in a RecyclerView and offers actions for each fitting.
 * update rebuilds mShipFittingItems from AppAction.queryShipFittings and refreshes the
 * FlexibleAdapter; it runs on resume, after a finished sync, on a user change and after each copy,
 * rename, delete or new-fitting action. onResume also starts a sync through SyncActions when
 * fittings changed since the last sync, and the sync events come back to onEvent as snackbars.
 * Tapping a row opens FittingActivity, while a row's menu button opens a popup of actions through
 * ShipFittingItem.onClick.
 */
package com.syrizo.ess.ui.fitting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrizo.ess.AppAction;
import com.syrizo.ess.actions.SyncActions;
import com.syrizo.ess.events.UserChangeEvent;
import com.syrizo.ess.flux.Event;
import com.syrizo.ess.flux.Key;
import com.syrizo.ess.model.ShipFittingInfo;
import com.syrizo.ess.ui.base.BaseFragment;
import com.syrizo.ess.ui.common.RenameDialogBuilder;
import com.syrizo.ess.ui.fittingPlatform.PlatformFittingsActivity;
import com.syrizo.ess.ui.main.MainActivity;
import com.syrizo.ess.user.ShipFittingRepository;
import com.syrizo.ess.user.UserManager;
import com.syrizo.ess.util.EVEDatabase;
import com.syrizo.ess.util.IconLoader;
import com.syrizo.ess.util.RelativeDateFormat;
import com.squareup.otto.Subscribe;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import m.ess2.R;

/**
 * A fragment to show user's fittings, made for MainActivity.
 */
public class ShipHangarFragment extends BaseFragment {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Sync starter; its progress is reported back through the Event subscriber rather than a
     * return value.
     */
    private SyncActions mSyncActions = new SyncActions();
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place so the adapter keeps
     * the same list reference.
     */
    private ArrayList<ShipFittingItem> mShipFittingItems = new ArrayList<>();
    private FlexibleAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Anchor for sync snackbars: the activity's coordinatorLayout when present, otherwise the list
     * itself.
     */
    private View mSnackbarParent;

    public ShipHangarFragment() {
        super();
        useEventBus();
    }

    public static ShipHangarFragment newInstance() {
        return new ShipHangarFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fit_fragment_ship_hangar, container, false);
        ButterKnife.bind(this, view);

        mSnackbarParent = getActivity().findViewById(R.id.coordinatorLayout);
        if (mSnackbarParent == null) {
            mSnackbarParent = recyclerView;
        }

        mLinearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hides MainActivity's floating button when the last visible child's bottom equals
                // the list's bottom minus its bottom padding and that child is the final item, and
                // shows it otherwise; with 5 items, position 4 must be last visible. The >= 0
                // check skips an empty list, where the position is -1. The cast needs the fragment
                // to be hosted by MainActivity.
                if (mLinearLayoutManager.findLastVisibleItemPosition() >= 0) {
                    if (mLinearLayoutManager.findViewByPosition(mLinearLayoutManager.findLastVisibleItemPosition())
                            .getBottom() == recyclerView.getBottom() - recyclerView.getPaddingBottom()
                            && mLinearLayoutManager.findLastVisibleItemPosition()
                            == mShipFittingItems.size() - 1) {
                        ((MainActivity) getActivity()).mFloatingActionButton.hide();
                    } else {
                        ((MainActivity) getActivity()).mFloatingActionButton.show();
                    }
                }
            }
        });
        // The adapter wraps mShipFittingItems directly, so a click position indexes that list; the
        // listener opens the fitting by its id and returns false.
        mAdapter = new FlexibleAdapter<>(mShipFittingItems, new FlexibleAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(int position) {
                ShipFittingItem shipFittingItem = mShipFittingItems.get(position);
                startActivity(FittingActivity.getOpenFittingIntent(getContext(), shipFittingItem.mShipFittingInfo.getId()));
                return false;
            }
        });
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing first shows local data at once; a sync, if started, refreshes again on
        // SYNC_DONE.
        update();

        // Needs an active user. Fittings changed after the last synced timestamp count as
        // uncommitted.
        ShipFittingRepository shipFittingRepository = UserManager.getInstance().getActiveUser()
                .getUserRepository().getShipFittingRepository();
        // sync only when there be some changes to local database
        if (shipFittingRepository.getUncommittedFittings
                (shipFittingRepository.getLastSyncedTimestamp()).size() != 0) {
            mSyncActions.syncFittings();
        }
    }

    @Subscribe
    public void onEvent(Event event) {
        // Only the three sync types are handled. The start snackbar is indefinite and stays until
        // a later snackbar replaces it.
        switch (event.getType()) {
            case SYNC_START:
                Snackbar.make(mSnackbarParent, "正在同步您的舰船装配", Snackbar.LENGTH_INDEFINITE).show();
                break;
            case SYNC_DONE:
                Snackbar.make(mSnackbarParent, "同步完成", Snackbar.LENGTH_SHORT).show();
                update();
                break;
            case SYNC_ERROR:
                Snackbar.make(mSnackbarParent, (String) event.get(Key.MESSAGE, "同步失败"), Snackbar.LENGTH_SHORT).show();
                break;
        }
    }

    @Subscribe
    public void onEvent(UserChangeEvent event) {
        update();
    }

    /**
     * Builds fresh ShipFittingItem wrappers for every fitting and redraws the whole list; it needs
     * mAdapter, which exists only after onCreateView.
     */
    private void update() {
        mShipFittingItems.clear();
        for (ShipFittingInfo info : AppAction.queryShipFittings()) {
            mShipFittingItems.add(new ShipFittingItem(info));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding drops the view references, so recyclerView is null between onDestroyView and
        // the next onCreateView.
        ButterKnife.unbind(this);
    }

    /**
     * Actions identify the fitting by its id. Each action that changes stored fittings calls
     * update afterwards so the list matches the store.
     */
    private void onOpenItemMenu(View v, final int position, final ShipFittingItem shipFittingItem) {
        PopupMenu popup = new PopupMenu(getContext(), v, Gravity.TOP);
        popup.inflate(R.menu.menu_fitting_item);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_copy:
                        AppAction.cloneShipFitting(shipFittingItem.mShipFittingInfo.getId());
                        update();
                        break;
                    case R.id.action_rename:
                        // The dialog is prefilled with the current name; the store and the list
                        // change only when onRename fires.
                        RenameDialogBuilder.build(getContext(), R.string.rename_ship_fitting, 32, shipFittingItem.mShipFittingInfo.getName(), new RenameDialogBuilder.OnRenameListener() {
                            @Override
                            public void onRename(String newName, String oldName) {
                                AppAction.renameShipFitting(shipFittingItem.mShipFittingInfo.getId(), newName);
                                update();
                            }
                        }).show();
                        break;
                    case R.id.action_delete:
                        AppAction.deleteShipFitting(shipFittingItem.mShipFittingInfo.getId());
                        update();
                        break;
                    case R.id.action_new_fitting:
                        // Creates another fitting for the same hull with a fixed default name.
                        AppAction.newShipFitting(shipFittingItem.mShipFittingInfo.getShipTypeID(), "新建装配");
                        update();
                        break;
                    case R.id.action_go_to_fitting_platform:
                        Intent intent = new Intent(getContext(), PlatformFittingsActivity.class);
                        // PlatformFittingsActivity receives the hull as the "typeID" extra;
                        // nothing is stored, so no refresh follows.
                        intent.putExtra("typeID", shipFittingItem.mShipFittingInfo.getShipTypeID());
                        startActivity(intent);
                        break;
                    default:
                        if (item.getTitle().equals("data")) { // show the raw fitting data
                            RenameDialogBuilder.build(getContext(), R.string.rename_ship_fitting, 10000, AppAction.getShipFitting(shipFittingItem.mShipFittingInfo.getId()).getData(), null).show();
                        }
                        // Unmatched items, including the raw-data entry, return false so the popup
                        // reports them as unhandled.
                        return false;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Adapter item wrapping one ShipFittingInfo; it also acts as the click listener for its row's
     * menu button and keeps the position it was last bound to.
     */
    class ShipFittingItem extends AbstractFlexibleItem<ShipFittingViewHolder> implements View.OnClickListener {

        private ShipFittingInfo mShipFittingInfo;
        private int mPosition;

        public ShipFittingItem(ShipFittingInfo shipFittingInfo) {
            mShipFittingInfo = shipFittingInfo;
        }

        @Override
        public boolean equals(Object o) {
            // Identity equality, so two wrappers of the same fitting never compare equal; update
            // creates fresh wrappers each time.
            return this == o;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.fit_list_item_fitting;
        }

        @Override
        public ShipFittingViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            // Inflates the same layout that getLayoutRes reports; ShipFittingViewHolder binds its
            // views.
            return new ShipFittingViewHolder(inflater.inflate(R.layout.fit_list_item_fitting, parent, false), adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ShipFittingViewHolder holder, int position, List payloads) {
            holder.fittingName.setText(mShipFittingInfo.getName());
            // The ship name is looked up from the type id on every bind rather than stored.
            holder.shipName.setText(EVEDatabase.getInstance().getTypeName(mShipFittingInfo.getShipTypeID()));
            holder.date.setText(RelativeDateFormat.format(mShipFittingInfo.getUpdateAt()));
            try {
                // On an IOException the trace is printed and the icon view is cleared, so a reused
                // row shows no other fitting's ship.
                holder.icon.setImageBitmap(IconLoader.loadShipIcon(getContext(), mShipFittingInfo.getShipTypeID()));
            } catch (IOException e) {
                e.printStackTrace();
                holder.icon.setImageBitmap(null);
            }

            // Setting the listener on each bind points a recycled row's menu button at the fitting
            // it now shows.
            holder.menu.setOnClickListener(ShipFittingItem.this);
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            onOpenItemMenu(v, mPosition, ShipFittingItem.this);
        }
    }


    /**
     * Static, so it holds no fragment reference; its fields are filled by ButterKnife.bind through
     * the generated binder.
     */
    static class ShipFittingViewHolder extends FlexibleViewHolder {

        @Bind(R.id.icon) ImageView icon;
        @Bind(R.id.fittingName) TextView fittingName;
        @Bind(R.id.shipName) TextView shipName;
        @Bind(R.id.date) TextView date;
        @Bind(R.id.menu) ImageView menu;

        public ShipFittingViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            ButterKnife.bind(this, view);
        }
    }
}
