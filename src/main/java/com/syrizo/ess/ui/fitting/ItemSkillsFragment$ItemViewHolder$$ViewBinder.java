/*
 * Fills the four views of a required-skill row holder. In bind, indent, icon, name and level are
 * each looked up by id as required views and cast to their field's type, with a missing id failing
 * with the quoted field description. In unbind all four fields are set back to null.
 */
package com.syrizo.ess.ui.fitting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import m.ess2.R;

public class ItemSkillsFragment$ItemViewHolder$$ViewBinder<T extends ItemSkillsFragment.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.indent, "field 'indent'");
    target.indent = finder.castView(view, R.id.indent, "field 'indent'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.level, "field 'level'");
    target.level = finder.castView(view, R.id.level, "field 'level'");
  }

  @Override public void unbind(T target) {
    target.indent = null;
    target.icon = null;
    target.name = null;
    target.level = null;
  }
}
