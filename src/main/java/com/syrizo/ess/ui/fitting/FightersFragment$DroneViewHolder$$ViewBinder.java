/*
 * Looks up the icon, name and checkbox of one drone list row by ID and stores them in the row
 * holder, whose constructor calls bind; unbind clears all three. A missing view, or one of another
 * type, fails with the quoted field name.
 */
package com.syrizo.ess.ui.fitting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import m.ess2.R;

public class FightersFragment$DroneViewHolder$$ViewBinder<T extends com.syrizo.ess.ui.fitting.FightersFragment.DroneViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkbox, "field 'checkBox'");
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.name = null;
    target.checkBox = null;
  }
}
