/*
 * Fills the fragment's RecyclerView field from its inflated layout by id, and clears it again on
 * unbind.
 */
package com.syrizo.ess.ui.fitting;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import m.ess2.R;

public class ItemAttributesFragment$$ViewBinder<T extends ItemAttributesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // An absent id makes findRequiredView throw, naming the quoted field.
    view = (View) finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
