/*
 * Sets the header holder's text view from the row layout by id, throwing with the quoted field
 * name if the id is absent, and sets it back to null on unbind.
 */
package com.syrizo.ess.ui.fitting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import m.ess2.R;

public class ItemAttributesFragment$HeaderViewHolder$$ViewBinder<T extends ItemAttributesFragment.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = (TextView) finder.castView(view, R.id.text, "field 'text'");
  }

  @Override public void unbind(T target) {
    target.text = null;
  }
}
