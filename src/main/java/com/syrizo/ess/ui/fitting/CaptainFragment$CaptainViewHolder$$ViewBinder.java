/*
 * Connects a captain row's icon and name fields to their views and sends taps on the switch button
 * to switchCharacter; unbind clears only the two fields.
 */
package com.syrizo.ess.ui.fitting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import m.ess2.R;

public class CaptainFragment$CaptainViewHolder$$ViewBinder<T extends CaptainFragment.CaptainViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.characterIcon, "field 'characterIcon'");
    target.characterIcon = finder.castView(view, R.id.characterIcon, "field 'characterIcon'");
    view = finder.findRequiredView(source, R.id.characterName, "field 'characterName'");
    target.characterName = finder.castView(view, R.id.characterName, "field 'characterName'");
    view = finder.findRequiredView(source, R.id.switchButton, "method 'switchCharacter'");
    // The debouncing listener drops taps that arrive before the next frame, so a quick double tap
    // opens one character dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.switchCharacter();
      }
    });
  }

  @Override public void unbind(T target) {
    target.characterIcon = null;
    target.characterName = null;
  }
}
