/*
 * Wires the attribute row holder's icon, name and value views from the row layout by id, in that
 * order, and nulls all three on unbind so the holder stops referencing those views.
 */
package com.syrizo.ess.ui.fitting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import m.ess2.R;

public class ItemAttributesFragment$ItemViewHolder$$ViewBinder<T extends ItemAttributesFragment.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws if its id is absent, so a layout lacking any of these ids fails at bind
    // time rather than at first use.
    view = (View) finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = (ImageView) finder.castView(view, R.id.icon, "field 'icon'");
    view = (View) finder.findRequiredView(source, R.id.attributeName, "field 'attributeName'");
    target.attributeName = (TextView) finder.castView(view, R.id.attributeName, "field 'attributeName'");
    view = (View) finder.findRequiredView(source, R.id.attributeValue, "field 'attributeValue'");
    target.attributeValue = (TextView) finder.castView(view, R.id.attributeValue, "field 'attributeValue'");
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.attributeName = null;
    target.attributeValue = null;
  }
}
