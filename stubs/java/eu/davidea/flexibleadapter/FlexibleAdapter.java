// Stand-in for the FlexibleAdapter library (eu.davidea.flexibleadapter), written from the app's
// callers: a RecyclerView adapter over IFlexible items whose layouts are the view types, with row
// clicks, multi selection and a sticky copy of the current section's header.
package eu.davidea.flexibleadapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Rows can't be selected. */
    public static final int MODE_IDLE = 0;
    /** Any number of rows can be selected. */
    public static final int MODE_MULTI = 2;

    public interface OnItemClickListener {
        /**
         * @return true to also toggle the row's selection (in MODE_MULTI)
         */
        boolean onItemClick(int position);
    }

    /** The caller's own list: it is read, never copied, so changes to it show after a notify. */
    private final List<T> mItems;
    private final OnItemClickListener mItemClickListener;
    private final TreeSet<Integer> mSelectedPositions = new TreeSet<>();
    private int mMode = MODE_IDLE;
    private RecyclerView mRecyclerView;
    private boolean mStickyHeaders;
    /** Adapter position of the header shown in the sticky holder, -1 for none. */
    private int mStickyPosition = -1;

    public FlexibleAdapter(List<T> items) {
        this(items, null);
    }

    public FlexibleAdapter(List<T> items, OnItemClickListener listener) {
        mItems = items;
        mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (T item : mItems) {
            if (item.getLayoutRes() == viewType) {
                return item.createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
            }
        }
        throw new IllegalStateException("No item has view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Selected rows are activated, so row backgrounds with an activated state show them.
        holder.itemView.setActivated(isSelected(position));
        mItems.get(position).bindViewHolder(this, holder, position, payloads);
    }

    /** Called by FlexibleViewHolder when its row is clicked. */
    public void onItemClick(int position) {
        if (mItemClickListener != null && mItemClickListener.onItemClick(position) && mMode == MODE_MULTI) {
            toggleSelection(position);
            notifyItemChanged(position);
        }
    }

    // Selection

    public void setMode(int mode) {
        mMode = mode;
        if (mode == MODE_IDLE) {
            clearSelection();
        }
    }

    public boolean isSelected(int position) {
        return mSelectedPositions.contains(position);
    }

    /** Selects or unselects the row; the caller notifies the change. */
    public void toggleSelection(int position) {
        if (mMode == MODE_IDLE || position < 0 || position >= mItems.size()) {
            return;
        }
        if (!mSelectedPositions.remove(position)) {
            mSelectedPositions.add(position);
        }
    }

    /**
     * Selects every row whose view type is one of the given ones, or every row if none is given.
     */
    public void selectAll(Integer... viewTypes) {
        if (mMode == MODE_IDLE) {
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            boolean match = viewTypes.length == 0;
            for (Integer viewType : viewTypes) {
                match |= viewType == mItems.get(i).getLayoutRes();
            }
            if (match && mSelectedPositions.add(i)) {
                notifyItemChanged(i);
            }
        }
    }

    public void clearSelection() {
        List<Integer> positions = getSelectedPositions();
        mSelectedPositions.clear();
        for (int position : positions) {
            notifyItemChanged(position);
        }
    }

    /** The selected positions in ascending order. */
    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(mSelectedPositions);
    }

    public int getSelectedItemCount() {
        return mSelectedPositions.size();
    }

    // Headers

    /**
     * Headers here are rows of the item list itself, so they are all shown from the start; kept
     * for the callers that ask for them.
     */
    public void showAllHeaders() {
    }

    /**
     * The view group that shows the sticky header above the list. Callers that enable sticky
     * headers override this; there is none by default.
     */
    public ViewGroup getStickySectionHeadersHolder() {
        return null;
    }

    /**
     * Keeps a copy of the header of the topmost visible row's section in the sticky holder, bound
     * with the header's adapter position; the next header pushes it up as it arrives. Call it once
     * the adapter is set on its RecyclerView.
     */
    public void enableStickyHeaders() {
        if (mStickyHeaders || mRecyclerView == null) {
            return;
        }
        mStickyHeaders = true;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateStickyHeader();
            }
        });
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Rows may be new objects now: bind the header copy again.
                mStickyPosition = -1;
                mRecyclerView.post(FlexibleAdapter.this::updateStickyHeader);
            }
        });
        mRecyclerView.post(this::updateStickyHeader);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @SuppressWarnings("unchecked")
    private void updateStickyHeader() {
        ViewGroup holder = getStickySectionHeadersHolder();
        if (holder == null || !(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int header = -1;
        for (int i = Math.min(first, mItems.size() - 1); i >= 0; i--) {
            if (mItems.get(i) instanceof AbstractHeaderItem) {
                header = i;
                break;
            }
        }
        if (header == -1) {
            holder.removeAllViews();
            mStickyPosition = -1;
            return;
        }
        if (header != mStickyPosition) {
            T item = mItems.get(header);
            RecyclerView.ViewHolder viewHolder = item.createViewHolder(this, LayoutInflater.from(holder.getContext()), holder);
            item.bindViewHolder(this, viewHolder, header, Collections.emptyList());
            holder.removeAllViews();
            holder.addView(viewHolder.itemView);
            mStickyPosition = header;
        }
        // The next section's header row pushes the copy up once it reaches it.
        float offset = 0;
        for (int i = first + 1; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof AbstractHeaderItem) {
                View next = layoutManager.findViewByPosition(i);
                if (next != null && next.getTop() < holder.getHeight()) {
                    offset = next.getTop() - holder.getHeight();
                }
                break;
            }
        }
        holder.setTranslationY(offset);
    }
}
