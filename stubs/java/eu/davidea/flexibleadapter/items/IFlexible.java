// Stand-in for the FlexibleAdapter library's item interface (eu.davidea.flexibleadapter), written
// from the app's callers: an item gives its layout (also its view type), makes and binds its holder.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public interface IFlexible<VH extends RecyclerView.ViewHolder> {
    /**
     * The row's layout; FlexibleAdapter also uses it as the row's view type.
     */
    int getLayoutRes();

    VH createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent);

    void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads);
}
