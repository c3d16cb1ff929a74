/*
 * Sets a message bubble holder's text field to the required view found by the text id in the
 * source, and sets that reference back to null on unbind.
 */
package com.syrizo.ess.ui.aura;

import android.view.View;

import butterknife.ButterKnife;

import m.ess2.R;

public class AuraFragment$BubbleMessageViewHolder$$ViewBinder<T extends AuraFragment.BubbleMessageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
  }

  @Override public void unbind(T target) {
    target.text = null;
  }
}
