/*
 * Shows a type's attributes as a sectioned list. onCreateView binds the views, creates a
 * FlexibleAdapter over mItems and calls update. update loads attributes from EVEDatabase, by the
 * Type object if one was given and otherwise by type ID. It groups them by category and refills
 * mItems with a header item followed by that category's attribute items. Each AttributeItem
 * formats its value text at bind time according to its unit ID.
 */
package com.syrizo.ess.ui.fitting;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callania.Type;
import com.syrizo.ess.ui.base.BaseFragment;
import com.syrizo.ess.util.EVEDatabase;
import com.squareup.picasso.Picasso;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.DividerItemDecoration;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m.ess2.R;

public class ItemAttributesFragment extends BaseFragment {
    private int mTypeID;
    private Type mItem;
    private ArrayList<EVEDatabase.Attribute> mAttributes;
    private FlexibleAdapter<IFlexible> mAdapter;
    private ArrayList<IFlexible> mItems = new ArrayList<>();
    /**
     * The pattern 0.## has its fraction limit raised to six in the constructor, so 2.5 prints as
     * "2.5", 3.0 as "3" and 0.1234567 as "0.123457".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.##");

    public ItemAttributesFragment() {
        mDecimalFormat.setMaximumFractionDigits(6);
    }

    /**
     * The arguments go straight into fields; when item is non-null, update looks attributes up by
     * item and ignores typeID.
     */
    public static ItemAttributesFragment newInstance(int typeID, Type item) {
        ItemAttributesFragment fragment = new ItemAttributesFragment();
        fragment.mTypeID = typeID;
        fragment.mItem = item;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Must run only after onCreateView has created mAdapter, since it ends with
     * notifyDataSetChanged on it. mItems is cleared first so that a repeat call rebuilds the list
     * instead of appending to it.
     */
    private void update() {
        mItems.clear();
        if (mItem == null) {
            mAttributes = EVEDatabase.getInstance().getTypeAttributes(mTypeID);
        } else {
            mAttributes = EVEDatabase.getInstance().getTypeAttributes(mItem);
        }
        // Each category keeps its attributes in the order the database returned them; a null
        // categoryName is a valid HashMap key and yields a header with empty text.
        HashMap<String, ArrayList<EVEDatabase.Attribute>> map = new HashMap<>();
        for (EVEDatabase.Attribute attribute : mAttributes) {
            ArrayList<EVEDatabase.Attribute> group;
            if (map.containsKey(attribute.categoryName)) {
                group = map.get(attribute.categoryName);
            } else {
                group = new ArrayList<>();
                map.put(attribute.categoryName, group);
            }
            group.add(attribute);
        }
        // Sections come out in HashMap iteration order, which is neither alphabetical nor the
        // database order.
        for (String groupName : map.keySet()) {
            mItems.add(new AttributeHeaderItem(groupName));
            for (EVEDatabase.Attribute attribute : map.get(groupName)) {
                mItems.add(new AttributeItem(attribute));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    class AttributeItem extends AbstractFlexibleItem<ItemViewHolder> {
        private EVEDatabase.Attribute mAttribute;

        public AttributeItem(EVEDatabase.Attribute attribute) {
            mAttribute = attribute;
        }

        /**
         * Identity equality: two rows built from equal attributes still count as different items.
         */
        @Override
        public boolean equals(Object o) {
            return this == o;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.fit_list_item_attribute;
        }

        @Override
        public ItemViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return new ItemViewHolder(inflater.inflate(R.layout.fit_list_item_attribute, parent, false), adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ItemViewHolder holder, int position, List payloads) {
            // An icon ID of 0 loads the default drawable directly; any other ID loads the matching
            // PNG from assets and falls back to the same drawable if that file cannot be loaded.
            if (mAttribute.iconID == 0) {
                Picasso.with(getContext()).load(R.drawable.icon_7_64_15).into(holder.icon);
            } else {
                Picasso.with(getContext()).load("file:///android_asset/icons/" + mAttribute.iconID + ".png").error(R.drawable.icon_7_64_15).into(holder.icon);
            }
            holder.attributeName.setText(mAttribute.attributeDisplayName);
            double value = mAttribute.value;
            // Unit 101 values are divided by 1000 before any formatting, so 2500 shows as 2.5.
            if (mAttribute.unitID == 101) value /= 1000;
            // valueString stays null for the cases that use the generic number-plus-unit text
            // below; hideValue keeps the unit label but drops the number.
            String valueString = null;
            boolean hideValue = false;
            switch (mAttribute.unitID) {
                //117 = Size
                case 117:
                    // Writes the label into unitDisplayName, changing the attribute object itself;
                    // values outside 1 to 4 get "?".
                    mAttribute.unitDisplayName = value == 1 ? "小型" : value == 2 ? "中型" : value == 3 ? "大型" : value == 4 ? "超大型" : "?";
                    hideValue = true;
                    break;
                case 115:
                    // The double is truncated to an int ID for the lookup; if the lookup returns
                    // null, the default formatting below runs instead.
                    valueString = EVEDatabase.getInstance().getGroupName((int) value);
                    break;
                case 116:
                    valueString = EVEDatabase.getInstance().getTypeName((int) value);
                    break;
                //119 = Attribute ID
                case 119:
                    valueString = EVEDatabase.getInstance().getAttributeName((int) value);
                    break;
                //108 = percentage (-100%)
                case 108:
                    // e.g. 0.75 shows as "25%" and 0.925 as "7.5%". The format rounds to six
                    // decimals, so 0.55 (44.99999... in binary) still shows as "45%".
                    valueString = mDecimalFormat.format(100.0 - 100.0 * value) + "%";
                    break;
                //111 = percentage (-100%)
                case 111:
                    valueString = mDecimalFormat.format(100.0 - 100.0 * value) + "%";
                    break;
                //109 = percentage (100%)
                case 109:
                    // e.g. 0.5 shows as "50%", 0.129 as "12.9%" and 0.29 as "29%".
                    valueString = mDecimalFormat.format(value * 100) + "%";
                    break;
                //137= Boolean
                case 137:
                    mAttribute.unitDisplayName = value == 0 ? "×" : "√";
                    hideValue = true;
                    break;
                case 140:
                    valueString = mDecimalFormat.format(value);
                    break;
                //142= Gender
                case 142:
                    // Only 1 and 3 map to a symbol; any other value shows "?".
                    mAttribute.unitDisplayName = value == 1 ? "♂" : value == 3 ? "♀" : "?";
                    hideValue = true;
                    break;
            }
            // Handles units not matched above and lookups that returned null. For example, 1500
            // with unit "m" gives "1500 m", a hidden value gives a leading space plus the label,
            // and a null unit leaves a trailing space.
            if (valueString == null) {
                String formatedValue = mDecimalFormat.format(value);
                valueString = String.format("%s %s", hideValue ? "" : formatedValue, mAttribute.unitDisplayName == null ? "" : mAttribute.unitDisplayName);
            }
            holder.attributeValue.setText(valueString);
        }
    }

    /**
     * Binds its three views in the constructor, so they are set before any bindViewHolder call.
     */
    static class ItemViewHolder extends FlexibleViewHolder {
        @Bind(R.id.icon)
        ImageView icon;
        @Bind(R.id.attributeName)
        TextView attributeName;
        @Bind(R.id.attributeValue)
        TextView attributeValue;

        public ItemViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Section header that carries one category name and, like AttributeItem, uses identity
     * equality.
     */
    private class AttributeHeaderItem extends AbstractHeaderItem<HeaderViewHolder> {
        String mGroupName;

        public AttributeHeaderItem(String groupName) {
            mGroupName = groupName;
        }

        @Override
        public boolean equals(Object o) {
            return o == this;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.fit_list_item_attribute_header;
        }

        @Override
        public HeaderViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return new HeaderViewHolder(inflater.inflate(getLayoutRes(), parent, false));
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads) {
            holder.text.setText(mGroupName);
        }
    }

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.text)
        TextView text;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fit_fragment_item_attributes, container, false);

        ButterKnife.bind(this, view);

        // Without an item or a positive type ID the list gets no adapter and stays empty, and
        // mAdapter stays null, so update must not run in that case.
        if (mItem != null || mTypeID > 0) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mAdapter = new FlexibleAdapter<>(mItems);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext()));

            update();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears mRecyclerView once the view is torn down.
        ButterKnife.unbind(this);
    }
}
