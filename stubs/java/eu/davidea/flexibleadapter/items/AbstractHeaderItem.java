// Stand-in for the FlexibleAdapter library's header item (eu.davidea.flexibleadapter), written from
// the app's callers: a row that starts a section; FlexibleAdapter's sticky header shows a copy of
// the section's header above the list.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public abstract class AbstractHeaderItem<VH extends RecyclerView.ViewHolder> extends AbstractFlexibleItem<VH> {
}
