// Stand-in for the FlexibleAdapter library's base item (eu.davidea.flexibleadapter), written from
// the app's callers: subclasses must say how items compare.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> implements IFlexible<VH> {
    @Override
    public abstract boolean equals(Object o);
}
