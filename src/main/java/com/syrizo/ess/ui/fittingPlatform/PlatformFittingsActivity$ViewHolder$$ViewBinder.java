/*
 * Fills the twelve view fields of a list row holder from a row view by resource id, and unbind
 * clears them all. The activity's adapter causes this binding once per inflated row, through the
 * holder's constructor, so the row layout must contain every one of these ids.
 */
package com.syrizo.ess.ui.fittingPlatform;

import android.view.View;

import butterknife.ButterKnife;

import m.ess2.R;

public class PlatformFittingsActivity$ViewHolder$$ViewBinder<T extends com.syrizo.ess.ui.fittingPlatform.PlatformFittingsActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is found with findRequiredView and then cast to the field's declared type, so a
   * missing id or a view of the wrong class raises an error at that field instead of leaving it
   * null.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.fittingName, "field 'fittingName'");
    target.fittingName = finder.castView(view, R.id.fittingName, "field 'fittingName'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.upVote, "field 'upVote'");
    target.upVote = finder.castView(view, R.id.upVote, "field 'upVote'");
    view = finder.findRequiredView(source, R.id.dps, "field 'dps'");
    target.dps = finder.castView(view, R.id.dps, "field 'dps'");
    view = finder.findRequiredView(source, R.id.def, "field 'def'");
    target.def = finder.castView(view, R.id.def, "field 'def'");
    view = finder.findRequiredView(source, R.id.ehp, "field 'ehp'");
    target.ehp = finder.castView(view, R.id.ehp, "field 'ehp'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    // The three damage icons and the defense icon are bound here even though the adapter hides
    // them by default; it shows them per row only when the fitting supplies icon data.
    view = finder.findRequiredView(source, R.id.dmgIcon1, "field 'dmgIcon1'");
    target.dmgIcon1 = finder.castView(view, R.id.dmgIcon1, "field 'dmgIcon1'");
    view = finder.findRequiredView(source, R.id.dmgIcon2, "field 'dmgIcon2'");
    target.dmgIcon2 = finder.castView(view, R.id.dmgIcon2, "field 'dmgIcon2'");
    view = finder.findRequiredView(source, R.id.dmgIcon3, "field 'dmgIcon3'");
    target.dmgIcon3 = finder.castView(view, R.id.dmgIcon3, "field 'dmgIcon3'");
    view = finder.findRequiredView(source, R.id.defIcon, "field 'defIcon'");
    target.defIcon = finder.castView(view, R.id.defIcon, "field 'defIcon'");
  }

  @Override
  public void unbind(T target) {
    target.icon = null;
    target.fittingName = null;
    target.date = null;
    target.upVote = null;
    target.dps = null;
    target.def = null;
    target.ehp = null;
    target.price = null;
    target.dmgIcon1 = null;
    target.dmgIcon2 = null;
    target.dmgIcon3 = null;
    target.defIcon = null;
  }
}
