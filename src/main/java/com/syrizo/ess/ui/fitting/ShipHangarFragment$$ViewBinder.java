/*
 * Butter Knife binder for ShipHangarFragment: bind looks up the required R.id.recyclerView in the
 * source view and stores it in the target field, and unbind nulls that field again.
 */
package com.syrizo.ess.ui.fitting;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import m.ess2.R;

// Generated code from Butter Knife. Do not modify!
public class ShipHangarFragment$$ViewBinder<T extends ShipHangarFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
