/*
 * Binds the fragment's mRecyclerView field to the view with id recyclerView, failing with the
 * quoted field description if it is missing, and nulls the field again in unbind.
 */
package com.syrizo.ess.ui.fitting;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import m.ess2.R;

public class ItemSkillsFragment$$ViewBinder<T extends ItemSkillsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
