/*
 * Builds an info dialog for either a type ID or a fitted item, and both reach every tab as the
 * pair (mTypeID, mItem). The type ID travels in the arguments and is read back in onCreateView.
 * The item lives only in a field, so a fragment recreated from its arguments has no item. The name
 * comes from the item when there is one, otherwise from the database.
 */
package com.syrizo.ess.ui.fitting;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callania.Type;
import com.syrizo.ess.ui.base.BaseDialogFragment;
import com.syrizo.ess.util.EVEDatabase;
import com.syrizo.ess.util.IconLoader;

import java.io.IOException;

import m.ess2.R;

/**
 * Dialog with a type's icon and name over three tabs: attributes, description and required
 * skills. Given a fitted item, the attributes show its current values; given a type ID, the stored
 * ones. A null item (an empty slot) leaves the tabs empty.
 */
public class ItemInfoFragment extends BaseDialogFragment {
    /**
     * The order matches the positions in getItem: attributes, description, skills.
     */
    private static final String[] TAB_TITLES = {"属性", "描述", "技能"};

    private int mTypeID;
    /**
     * Kept in a plain field, like the tabs do: a fitted item cannot go into the arguments.
     */
    private Type mItem;

    public static ItemInfoFragment newInstance(int typeID) {
        ItemInfoFragment fragment = new ItemInfoFragment();
        Bundle args = new Bundle();
        args.putInt("typeID", typeID);
        fragment.setArguments(args);
        return fragment;
    }

    public static ItemInfoFragment newInstance(Type item) {
        // A null item stores -1 as the type ID, so no icon is loaded and the name is looked up for
        // -1.
        ItemInfoFragment fragment = newInstance(item == null ? -1 : item.typeID());
        fragment.mItem = item;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fit_fragment_item_info, container, false);
        // Falls back to -1 when the arguments hold no type ID.
        mTypeID = getArguments().getInt("typeID", -1);

        String name = mItem != null ? mItem.getTypeName() : EVEDatabase.getInstance().getTypeName(mTypeID);
        ((TextView) view.findViewById(R.id.name)).setText(name);
        // Only positive IDs load an icon. The -1 of an empty slot leaves the layout's default
        // image.
        if (mTypeID > 0) {
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            try {
                icon.setImageBitmap(IconLoader.loadIconByTypeId(getContext(), mTypeID));
            } catch (IOException e) {
                icon.setImageResource(R.drawable.icon_not_found_32);
            }
        }

        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // Uses the child fragment manager, so the tab fragments belong to this dialog.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 2, and any higher one, gives the skills tab. getCount keeps the pager
                // at three pages.
                switch (position) {
                    case 0:
                        return ItemAttributesFragment.newInstance(mTypeID, mItem);
                    case 1:
                        return ItemDescriptionFragment.newInstance(mTypeID, mItem);
                    default:
                        return ItemSkillsFragment.newInstance(mTypeID, mItem);
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(pager);
        return view;
    }
}
