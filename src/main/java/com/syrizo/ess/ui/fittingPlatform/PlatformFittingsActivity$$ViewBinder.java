/*
 * Looks up the activity's list view and multi-state view by resource id in the given source and
 * assigns them to the activity's fields; unbind nulls both. findRequiredView fails when an id is
 * absent, so the layout must contain both views.
 */
package com.syrizo.ess.ui.fittingPlatform;

import android.view.View;

import butterknife.ButterKnife;

import m.ess2.R;

public class PlatformFittingsActivity$$ViewBinder<T extends com.syrizo.ess.ui.fittingPlatform.PlatformFittingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.multiStateView, "field 'multiStateView'");
    target.multiStateView = finder.castView(view, R.id.multiStateView, "field 'multiStateView'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.multiStateView = null;
  }
}
