/*
 * Binds the title text view of a squadron header row by ID into its holder, failing if it is
 * absent, and clears it on unbind.
 */
package com.syrizo.ess.ui.fitting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import m.ess2.R;

public class FightersFragment$FighterHeaderViewHolder$$ViewBinder<T extends com.syrizo.ess.ui.fitting.FightersFragment.FighterHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.title = null;
  }
}
