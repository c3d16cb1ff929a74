/*
 * Finds the required view with id text in the holder's item view, casts it into the holder's text
 * field, and sets that field back to null in unbind.
 */
package com.syrizo.ess.ui.fitting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import m.ess2.R;

public class ItemSkillsFragment$HeaderViewHolder$$ViewBinder<T extends ItemSkillsFragment.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
  }

  @Override public void unbind(T target) {
    target.text = null;
  }
}
