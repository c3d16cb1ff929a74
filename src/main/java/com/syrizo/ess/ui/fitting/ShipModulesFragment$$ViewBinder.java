/*
 * Binds the fragment's mRecyclerView field to the view with id recyclerView, through a required
 * lookup that reports the field name if the id is missing, and unbind sets the field back to null.
 */
package com.syrizo.ess.ui.fitting;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import m.ess2.R;

public class ShipModulesFragment$$ViewBinder<T extends ShipModulesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
