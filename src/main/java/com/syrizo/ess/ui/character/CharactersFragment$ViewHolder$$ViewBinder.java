/*
 * Fills a row holder's icon, name and menu fields from the required views in one list item layout,
 * and nulls all three on unbind. Any of these views missing from the layout makes bind fail.
 */
package com.syrizo.ess.ui.character;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import m.ess2.R;

public class CharactersFragment$ViewHolder$$ViewBinder<T extends CharactersFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.menu, "field 'menu'");
    // The menu field is typed as a plain View, so the found view is stored as-is with no cast
    // step.
    target.menu = view;
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.name = null;
    target.menu = null;
  }
}
