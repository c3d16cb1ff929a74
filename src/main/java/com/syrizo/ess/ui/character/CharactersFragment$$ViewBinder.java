/*
 * Fills the fragment's listView field from the required R.id.listView view in the given source
 * when bound, and clears it on unbind so the fragment holds no view after its view is destroyed.
 */
package com.syrizo.ess.ui.character;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import m.ess2.R;

public class CharactersFragment$$ViewBinder<T extends CharactersFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
