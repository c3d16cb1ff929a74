/*
 * Shows a flattened tree of the skills a type requires, with each prerequisite's own prerequisites
 * listed right after it one indent deeper. The type comes from the item passed to newInstance or,
 * without one, from the bare type id, and onCreateView builds the list only if one of them is set.
 * update refills the list shared with the FlexibleAdapter by a depth-first walk of the database.
 * Each row compares its required level with the pilot's trained level from the host activity's
 * fitting store, when the host provides one, and a long press opens that skill's info dialog.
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

import com.callania.Skill;
import com.callania.Type;
import com.syrizo.ess.interfaces.FittingHolder;
import com.syrizo.ess.stores.FittingStore;
import com.syrizo.ess.ui.base.BaseActivity;
import com.syrizo.ess.ui.base.BaseFragment;
import com.syrizo.ess.util.CastUtil;
import com.syrizo.ess.util.EVEDatabase;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.DividerItemDecoration;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import m.ess2.R;

public class ItemSkillsFragment extends BaseFragment {
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private FlexibleAdapter<IFlexible> mAdapter;

    /**
     * Shared by reference with the adapter built in onCreateView, so update refills this same list
     * in place; assigning a new list would leave the adapter showing the old rows.
     */
    private ArrayList<IFlexible> mItems = new ArrayList<>();

    /**
     * Item and type id are only stored in fields here; when both are given, update uses the item's
     * own type id and ignores typeID.
     */
    public static ItemSkillsFragment newInstance(int typeID, Type item) {
        ItemSkillsFragment fragment = new ItemSkillsFragment();
        fragment.mTypeID = typeID;
        fragment.mItem = item;

        return fragment;
    }

    private Type mItem;
    private int mTypeID;
    private FittingStore mFittingStore;

    /**
     * The fitting store stays null unless the host activity implements FittingHolder, and rows
     * then skip the trained-level colouring.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FittingHolder) {
            mFittingStore = ((FittingHolder) context).getFittingStore();
        }
    }

    /**
     * Clears and rebuilds the whole list, then reports a full change; it needs mAdapter, so it
     * runs only after onCreateView has created it.
     */
    private void update() {
        mItems.clear();
        mItems.addAll(getRequiredSkillItems(mItem == null ? mTypeID : mItem.typeID()));

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Depth-first walk: each required skill is added before its own prerequisites, which follow it
     * at indent + 1. For a type needing S1 level 3 and S2 level 1, where S1 needs S3 level 2, the
     * list becomes S1 (0), S3 (1), S2 (0). A skill needed by two branches appears once under each.
     */
    private void putRequiredSkills(int typeID, ArrayList<SkillItem> requiredSkillItems, int indent) {
        EVEDatabase db = EVEDatabase.getInstance();

        ArrayList<EVEDatabase.SkillLevel> requiredSkills = db.getRequiredSkills(typeID);
        for (EVEDatabase.SkillLevel requiredSkill : requiredSkills) {
            requiredSkillItems.add(new SkillItem(requiredSkill, indent));
            putRequiredSkills(requiredSkill.typeID, requiredSkillItems, indent + 1);
        }
    }

    private ArrayList<SkillItem> getRequiredSkillItems(int typeID) {

        ArrayList<SkillItem> requiredSkillItems = new ArrayList<>();
        putRequiredSkills(typeID, requiredSkillItems, 0);

        return requiredSkillItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fit_fragment_item_skills, container, false);
        ButterKnife.bind(this, view);

        // With neither an item nor a positive type id, the list gets no layout manager or adapter
        // and stays empty.
        if (mItem != null || mTypeID > 0) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mAdapter = new FlexibleAdapter<IFlexible>(mItems);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext()));

            update();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound RecyclerView so the fragment holds no view reference once its view is
        // gone.
        ButterKnife.unbind(this);
    }

    static class ItemViewHolder extends FlexibleViewHolder {

        @Bind(R.id.indent) TextView indent;
        @Bind(R.id.icon) ImageView icon;
        @Bind(R.id.name) TextView name;
        @Bind(R.id.level) TextView level;

        public ItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            ButterKnife.bind(this, view);
        }

    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.text)
        TextView text;

        public HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    class SkillItem extends AbstractFlexibleItem<ItemViewHolder> implements View.OnLongClickListener {

        private EVEDatabase.SkillLevel mRequiredSkill;
        private int mIndent;

        public SkillItem(EVEDatabase.SkillLevel requiredSkill, int indent) {
            mRequiredSkill = requiredSkill;
            mIndent = indent;
        }

        /**
         * Identity equality keeps two rows for the same skill, such as one reached through two
         * branches, distinct for the adapter.
         */
        @Override
        public boolean equals(Object o) {
            return this == o;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.fit_list_item_req_skill;
        }

        @Override
        public ItemViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return new ItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ItemViewHolder holder, int position, List payloads) {

            // Four spaces per depth level, so indent 2 gives eight spaces. Depth 0 leaves the text
            // empty and takes the primary text colour, while deeper rows take the secondary one.
            // The cast requires the host activity to be a BaseActivity.
            String indent = "";
            for (int i=0;i<mIndent;i++)
                indent += "    ";

            holder.indent.setText(indent);

            if (indent.length() == 0)
                holder.name.setTextColor(((BaseActivity)getActivity()).getAttrColor(android.R.attr.textColorPrimary));
            else
                holder.name.setTextColor(((BaseActivity)getActivity()).getAttrColor(android.R.attr.textColorSecondary));

            holder.name.setText(EVEDatabase.getInstance().getTypeName(mRequiredSkill.typeID));
            holder.level.setText(CastUtil.skillLevelToText(mRequiredSkill.level));

            // Red when the pilot lacks the skill or has it at level 0, orange when it is trained
            // below the requirement, green otherwise. For a requirement of 4, pilot level 3 is
            // orange and 4 or 5 is green.
            if (mFittingStore != null) {
                Skill pilotSkill = mFittingStore.getPilot().skill(mRequiredSkill.typeID);
                if (pilotSkill == null || pilotSkill.level() == 0) {
                    holder.level.setTextColor(0xffc41111);
                } else if (pilotSkill.level() < mRequiredSkill.level) {
                    holder.level.setTextColor(0xffc44411);
                } else {
                    holder.level.setTextColor(0xff3a993a);
                }
            }

            holder.itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            ItemInfoFragment.newInstance(mRequiredSkill.typeID).show(getFragmentManager(), null);
            return true;
        }

    }

    /**
     * Header row that only shows the group name passed in; like SkillItem, it uses identity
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
}
