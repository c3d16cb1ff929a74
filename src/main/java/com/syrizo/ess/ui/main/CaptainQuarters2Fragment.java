/*
 * Builds a home menu as a grid of tappable tiles, each of which starts another activity.
 * onCreateView inflates the layout, binds rootView and then fills it in fixed passes: empty row
 * containers, tiles placed by index, blank padding for short rows, vertical dividers between
 * cells, then horizontal dividers between rows. Each pass depends on the child positions left by
 * the pass before, so their order matters. The rows map and rootView are shared across the passes,
 * and the binding is released in onDestroyView.
 */
package com.syrizo.ess.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrizo.ess.ui.aura.AuraActivity;
import com.syrizo.ess.ui.base.BaseActivity;
import com.syrizo.ess.ui.character.CharacterActivity;
import com.syrizo.ess.ui.donate.AwesomeDonateActivity;
import com.syrizo.ess.ui.fitting.ShipChooserActivity;
import com.syrizo.ess.ui.fittingPlatform.PlatformFittingsActivity;
import com.syrizo.ess.ui.market.MarketActivity;
import com.syrizo.ess.util.DensityUtil;
import com.syrizo.starmap.StarmapActivity;

import m.ess2.R;

public class CaptainQuarters2Fragment extends Fragment {

    public static CaptainQuarters2Fragment newInstance() {
        return new CaptainQuarters2Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * With 4 rows and 2 columns the grid holds exactly the eight items below. More items than rows
     * times columns would look up a row that was never created.
     */
    private int mRowCount = 4;
    private int mColCount = 2;
    /**
     * Row containers keyed by row index. They are filled in onCreateView and read again by the
     * padding and divider passes.
     */
    private SparseArray<LinearLayout> mRows = new SparseArray<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_fragment_captain_quarters2, container, false);
        // Binding has to happen before the loops below, because they add children to rootView.
        ButterKnife.bind(this, v);

        Item[] items = new Item[]{
                new Item("新建装配", R.drawable.ic_window_icon_ships, v1 -> startActivity(new Intent(getContext(), ShipChooserActivity.class))),
                new Item("装配平台", R.drawable.ic_window_icon_shiphangar, v1 -> startActivity(new Intent(getContext(), PlatformFittingsActivity.class))),
                new Item("奥拉", R.drawable.ic_window_icon_tutorial, v1 -> startActivity(new Intent(getContext(), AuraActivity.class))),
                new Item("人物", R.drawable.ic_window_icon_charactersheet, v1 -> startActivity(new Intent(getContext(), CharacterActivity.class))),
                new Item("市场", R.drawable.ic_window_icon_market, v1 -> startActivity(new Intent(getContext(), MarketActivity.class))),
                new Item("任务", R.drawable.ic_window_icon_combatlog, v1 -> startActivity(new Intent(getContext(), AuraActivity.class))),
                new Item("星图", R.drawable.ic_window_icon_map, v1 -> startActivity(new Intent(getContext(), StarmapActivity.class))),
                new Item("捐助", R.drawable.ic_window_icon_votes, v1 -> startActivity(new Intent(getContext(), AwesomeDonateActivity.class))),

        };

        for (int i = 0; i < mRowCount; i++) {
            LinearLayout row = new LinearLayout(getContext());
            // Height 0 with weight 1 gives every row an equal share of rootView's height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
            rootView.addView(row, lp);
            mRows.put(i, row);
        }

        for (int i = 0; i < items.length; i++) {
            // Placement is row-major. For example, item 5 goes to row 2 (5 / 2) and column 1 (5 %
            // 2).
            int rowIndex = i / mColCount;
            int colIndex = i % mColCount;

            LinearLayout row = mRows.get(rowIndex);

            View viewItem = getActivity().getLayoutInflater().inflate(R.layout.main_item_menu_item, row, false);
            // The cast requires the host activity to be a BaseActivity. The background is resolved
            // from the theme's list choice indicator attribute.
            viewItem.setBackgroundResource(((BaseActivity) getActivity()).getAttrResourceId(android.R.attr.listChoiceBackgroundIndicator));

            // The holder only wraps the inflated view and is used to reach itemView. No
            // RecyclerView is involved.
            ItemViewHolder vh = new ItemViewHolder(viewItem);

            Item item = items[i];
            viewItem.setOnClickListener(item.onClickListener);
            ((ImageView) vh.itemView.findViewById(R.id.icon)).setImageResource(item.icon);
            ((TextView) vh.itemView.findViewById(R.id.text)).setText(item.text);

            // Width 0 with weight 1 splits each row equally among its cells.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            row.addView(viewItem, lp);
        }

        // Rows with fewer than mColCount cells get empty Space views, so every cell keeps the same
        // width. With eight items every row is already full.
        for (int i = 0; i < mRowCount; i++) {
            while (mRows.get(i).getChildCount() != mColCount) {
                mRows.get(i).addView(new Space(getContext()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            }
        }

        int dvideSize = DensityUtil.dip2px(getContext(), 1.5f);
        for (int i = 0; i < mRowCount; i++) {
            // Index 1 is just after the first cell. It is advanced twice per divider to skip the
            // new divider and the next cell. With 3 columns, dividers land at 1 and 3, giving
            // cell, divider, cell, divider, cell.
            int horizontalIndex = 1;
            for (int j = 0; j < mColCount - 1; j++) {
                View divide = new View(getContext());
                // This colour is black at about 10% alpha.
                divide.setBackgroundColor(0x1A000000);
                mRows.get(i).addView(divide, horizontalIndex++, new LinearLayout.LayoutParams(dvideSize, ViewGroup.LayoutParams.MATCH_PARENT));
                horizontalIndex++;
            }
        }

        for (int i = 0; i < mRowCount - 1; i++) {
            View divide = new View(getContext());
            divide.setBackgroundColor(0x1A000000);
            // The index i + i + 1 counts the dividers already inserted, assuming the rows are
            // rootView's only children. With 4 rows, dividers go to 1, 3 and 5, between rows 0/1,
            // 1/2 and 2/3.
            rootView.addView(divide, i + i + 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dvideSize));
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears rootView through the generated binder once the view is gone.
        ButterKnife.unbind(this);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View view) {
            super(view);
        }
    }


    @Bind(R.id.rootView)
    LinearLayout rootView;


    /**
     * One menu tile: its label, a drawable resource id, and the click action set on the tile's
     * view.
     */
    static class Item {
        String text;
        int icon;
        View.OnClickListener onClickListener;

        public Item(String text, int icon, View.OnClickListener onClickListener) {
            this.text = text;
            this.icon = icon;
            this.onClickListener = onClickListener;
        }
    }
}
