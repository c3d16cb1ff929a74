/*
 * Binds a section header's label and button fields to views by id, failing if the layout lacks
 * either, and clears both fields on unbind.
 */
package com.syrizo.ess.ui.fitting;

import android.view.View;

import butterknife.ButterKnife;

import m.ess2.R;

public class CaptainFragment$HeaderViewHolder$$ViewBinder<T extends CaptainFragment.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
    view = finder.findRequiredView(source, R.id.button, "field 'button'");
    // castView casts to the field's Button type, so the view with this id must be a Button.
    target.button = finder.castView(view, R.id.button, "field 'button'");
  }

  @Override public void unbind(T target) {
    target.text = null;
    target.button = null;
  }
}
