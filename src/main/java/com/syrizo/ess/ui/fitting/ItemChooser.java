/*
 * Keeps a path of market groups that starts at the root given to newInstance. Each update lists
 * the sub-groups and items of the path's last group through one adapter, with groups before items.
 * Tapping a group extends the path, tapping the path line drops its last entry, and tapping an
 * item posts the selection. The slot, rig size and mode filters are set with chained setters
 * before the view exists, and they decide which queries getMarketGroups and getItems run.
 */
package com.syrizo.ess.ui.fitting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrizo.ess.App;
import com.syrizo.ess.ui.base.BaseDialogFragment;
import com.syrizo.ess.util.EVEDatabase;
import com.syrizo.ess.util.IconLoader;

import java.io.IOException;
import java.util.ArrayList;

import m.ess2.R;

/**
 * Browses the market groups from a root group down to the items. It is shown as a dialog or
 * embedded as a plain fragment (then getDialog() is null). A tapped item is posted on the bus as an
 * ItemSelectEvent; the receivers tell choosers apart by their tag and dismiss the dialog themselves.
 * A long press on an item opens its info.
 */
public class ItemChooser extends BaseDialogFragment {

    /**
     * Carries the chooser itself, so a receiver can check which chooser fired and dismiss that
     * one.
     */
    public static class ItemSelectEvent {
        public final ItemChooser itemChooser;
        public final EVEDatabase.Item item;

        public ItemSelectEvent(ItemChooser itemChooser, EVEDatabase.Item item) {
            this.itemChooser = itemChooser;
            this.item = item;
        }
    }

    /**
     * Slot effect of the items to list (11 low, 12 high, 13 medium), or -1 for any.
     */
    private int mSlotType = -1;
    /**
     * Rig size the items must have (attribute 1547), or -1 for any.
     */
    private int mRigSize = -1;
    /**
     * Ship whose modes are listed in place of the market, or -1.
     */
    private int mModeShipTypeID = -1;

    /**
     * The groups walked from the root; the last one is listed.
     */
    private ArrayList<EVEDatabase.Item> mPath = new ArrayList<>();
    /**
     * Both lists are replaced as a whole by update. The adapter reads them directly, so they must
     * be swapped before notifyDataSetChanged.
     */
    private ArrayList<EVEDatabase.Item> mGroups = new ArrayList<>();
    private ArrayList<EVEDatabase.Item> mItems = new ArrayList<>();
    private ChooserAdapter mAdapter = new ChooserAdapter();
    private TextView mPathView;

    public static ItemChooser newInstance(int rootMarketGroupId, String rootGroupName, String title) {
        Bundle args = new Bundle();
        args.putInt("rootMarketGroupId", rootMarketGroupId);
        args.putString("rootGroupName", rootGroupName);
        args.putString("title", title);
        ItemChooser result = new ItemChooser();
        result.setArguments(args);
        return result;
    }

    /**
     * The setters return this so they can be chained after newInstance. Their values live only in
     * fields, not in the arguments.
     */
    public ItemChooser setSlotType(int slot) {
        mSlotType = slot;
        return this;
    }

    public ItemChooser setRigSize(int rigSize) {
        mRigSize = rigSize;
        return this;
    }

    /**
     * With a ship type set, no groups are listed and the items are that ship's modes, whichever
     * group is open.
     */
    public ItemChooser setModeFor(int shipTypeID) {
        mModeShipTypeID = shipTypeID;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fit_fragment_item_chooser, container, false);

        String title = getArguments().getString("title");
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);

        mPathView = (TextView) view.findViewById(R.id.path);
        // The root is never removed: with a single entry the tap does nothing, so mPath never
        // becomes empty.
        mPathView.setOnClickListener(v -> {
            if (mPath.size() > 1) {
                mPath.remove(mPath.size() - 1);
                update();
            }
        });

        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            // Positions below the group count are groups, as in ChooserAdapter. For example, with
            // 3 groups and 5 items, positions 0–2 are groups and 3–7 are items.
            if (position < mGroups.size()) {
                mPath.add(mGroups.get(position));
                update();
            } else {
                App.getBus().post(new ItemSelectEvent(this, mAdapter.getItem(position)));
            }
        });
        // Only items react to a long press.
        listView.setOnItemLongClickListener((parent, v, position, id) -> {
            if (position < mGroups.size()) {
                return false;
            }
            onItemLongClick(mAdapter.getItem(position));
            return true;
        });

        // The root is added only when the path is empty, so a view recreated for the same fragment
        // keeps the walked path instead of restarting at the root.
        if (mPath.isEmpty()) {
            EVEDatabase.Item root = new EVEDatabase.Item();
            root.id = getArguments().getInt("rootMarketGroupId");
            root.name = getArguments().getString("rootGroupName");
            mPath.add(root);
        }
        update();
        return view;
    }

    /**
     * Lists the sub-groups of the last group of the path, then its items.
     */
    private void update() {
        // mPath is never empty here: onCreateView adds the root before the first update, and the
        // path click never removes it.
        EVEDatabase.Item marketGroup = mPath.get(mPath.size() - 1);
        mGroups = getMarketGroups(marketGroup);
        mItems = getItems(marketGroup);
        ArrayList<String> names = new ArrayList<>();
        for (EVEDatabase.Item each : mPath) {
            names.add(each.name);
        }
        // A path of root "Market" then "A" then "B" shows as "Market > A > B".
        mPathView.setText(TextUtils.join(" > ", names));
        mAdapter.notifyDataSetChanged();
    }

    protected ArrayList<EVEDatabase.Item> getMarketGroups(EVEDatabase.Item marketGroup) {
        if (mModeShipTypeID != -1) {
            return new ArrayList<>();
        }
        // The slot type goes into the query. A value of -1 uses the unfiltered overload.
        if (mSlotType != -1) {
            return EVEDatabase.getInstance().queryMarketGroup(marketGroup.id, mSlotType);
        }
        return EVEDatabase.getInstance().queryMarketGroup(marketGroup.id);
    }

    protected ArrayList<EVEDatabase.Item> getItems(EVEDatabase.Item marketGroup) {
        if (mModeShipTypeID != -1) {
            return EVEDatabase.getInstance().getModes(mModeShipTypeID);
        }
        ArrayList<EVEDatabase.Item> items = mSlotType != -1
                ? EVEDatabase.getInstance().queryItems(marketGroup.id, mSlotType)
                : EVEDatabase.getInstance().queryItems(marketGroup.id);
        // Rig size is filtered in memory after the query, with one getRigSize lookup per item.
        // Items whose size differs are dropped.
        if (mRigSize != -1) {
            ArrayList<EVEDatabase.Item> matching = new ArrayList<>();
            for (EVEDatabase.Item item : items) {
                if (EVEDatabase.getInstance().getRigSize(item.id) == mRigSize) {
                    matching.add(item);
                }
            }
            items = matching;
        }
        return items;
    }

    protected void onItemLongClick(EVEDatabase.Item item) {
        ItemInfoFragment.newInstance(item.id).show(getFragmentManager(), null);
    }

    /**
     * The groups come first, then the items.
     */
    private class ChooserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mGroups.size() + mItems.size();
        }

        @Override
        public EVEDatabase.Item getItem(int position) {
            // With 2 groups, position 4 maps to mItems.get(2).
            return position < mGroups.size() ? mGroups.get(position) : mItems.get(position - mGroups.size());
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change whenever update refills the lists.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.fit_list_item_chooser, parent, false);
            EVEDatabase.Item item = getItem(position);
            ((TextView) view.findViewById(R.id.name)).setText(item.name);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            // Groups show a folder icon. Items show their type icon, or the not-found icon when
            // loading throws.
            if (position < mGroups.size()) {
                icon.setImageResource(R.drawable.ic_folder);
            } else {
                try {
                    icon.setImageBitmap(IconLoader.loadIconByTypeId(parent.getContext(), item.id));
                } catch (IOException e) {
                    icon.setImageResource(R.drawable.icon_not_found_32);
                }
            }
            return view;
        }
    }
}
