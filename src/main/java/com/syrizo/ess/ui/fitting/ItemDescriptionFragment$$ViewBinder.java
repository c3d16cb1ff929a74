/*
 * Assigns the description fragment's text view from its layout by id, throwing with the quoted
 * field name if the id is absent, and nulls it on unbind.
 */
package com.syrizo.ess.ui.fitting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import m.ess2.R;

public class ItemDescriptionFragment$$ViewBinder<T extends ItemDescriptionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = (TextView) finder.castView(view, R.id.textView, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
  }
}
