/*
 * Sets a result bubble holder's container field to the required view found by the container id in
 * the source, and sets that field back to null when unbinding.
 */
package com.syrizo.ess.ui.aura;

import android.view.View;

import butterknife.ButterKnife;

import m.ess2.R;

public class AuraFragment$BubbleViewHolder$$ViewBinder<T extends AuraFragment.BubbleViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
  }

  @Override public void unbind(T target) {
    target.container = null;
  }
}
