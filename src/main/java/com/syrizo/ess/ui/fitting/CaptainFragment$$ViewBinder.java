/*
 * Wires the fragment's list and sticky-header container fields to views looked up by id in the
 * inflated layout, and sets both fields back to null on unbind.
 */
package com.syrizo.ess.ui.fitting;

import android.view.View;

import butterknife.ButterKnife;

import m.ess2.R;

public class CaptainFragment$$ViewBinder<T extends CaptainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so a layout without
    // these views breaks binding at once.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.sticky_header_container, "field 'mStickyHeaderContainer'");
    target.mStickyHeaderContainer = finder.castView(view, R.id.sticky_header_container, "field 'mStickyHeaderContainer'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mStickyHeaderContainer = null;
  }
}
