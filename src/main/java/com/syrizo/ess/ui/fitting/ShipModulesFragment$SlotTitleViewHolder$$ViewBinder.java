/*
 * Looks up the required name view in a slot-title row, casts it to TextView and stores it in the
 * holder's name field; unbind sets that field back to null.
 */
package com.syrizo.ess.ui.fitting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import m.ess2.R;

public class ShipModulesFragment$SlotTitleViewHolder$$ViewBinder<T extends ShipModulesFragment.SlotTitleViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.name, "field 'name'");
  }

  @Override public void unbind(T target) {
    target.name = null;
  }
}
