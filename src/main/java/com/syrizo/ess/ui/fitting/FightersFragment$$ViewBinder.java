/*
 * Wires FightersFragment's list and two counter views to views found by ID in the inflated layout,
 * and clears them again on unbind. A missing view, or one of the wrong type, makes binding fail
 * with the quoted field name.
 */
package com.syrizo.ess.ui.fitting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import m.ess2.R;

public class FightersFragment$$ViewBinder<T extends com.syrizo.ess.ui.fitting.FightersFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.fighterCapacity, "field 'fighterCapacity'");
    target.fighterCapacity = finder.castView(view, R.id.fighterCapacity, "field 'fighterCapacity'");
    view = finder.findRequiredView(source, R.id.launchTubes, "field 'launchTubes'");
    target.launchTubes = finder.castView(view, R.id.launchTubes, "field 'launchTubes'");
  }

  /**
   * Nulls the fields so the fragment keeps no views once its view is gone; the fragment calls this
   * from onDestroyView.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.fighterCapacity = null;
    target.launchTubes = null;
  }
}
