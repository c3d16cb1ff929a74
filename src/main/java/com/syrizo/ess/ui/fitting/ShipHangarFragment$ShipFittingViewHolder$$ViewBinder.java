/*
 * Butter Knife binder for one fitting row: bind looks up five required views (icon, fittingName,
 * shipName, date, menu) in the row and stores each in the matching ShipFittingViewHolder field,
 * and unbind nulls all five.
 */
package com.syrizo.ess.ui.fitting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import m.ess2.R;

// Generated code from Butter Knife. Do not modify!
public class ShipHangarFragment$ShipFittingViewHolder$$ViewBinder<T extends ShipHangarFragment.ShipFittingViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when an id is absent from the source view.
    // Every one of these ids must therefore exist in the row layout inflated for the holder.
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.fittingName, "field 'fittingName'");
    target.fittingName = finder.castView(view, R.id.fittingName, "field 'fittingName'");
    view = finder.findRequiredView(source, R.id.shipName, "field 'shipName'");
    target.shipName = finder.castView(view, R.id.shipName, "field 'shipName'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.menu, "field 'menu'");
    target.menu = finder.castView(view, R.id.menu, "field 'menu'");
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.fittingName = null;
    target.shipName = null;
    target.date = null;
    target.menu = null;
  }
}
