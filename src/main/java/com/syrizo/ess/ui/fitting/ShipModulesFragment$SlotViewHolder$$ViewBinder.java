/*
 * Fills the fifteen view fields of a slot row holder from the row view. In bind, each id is looked
 * up as a required view and then cast to the field's declared type, and unbind nulls the same
 * fields. The description string passed with each lookup names the field, so a missing id or a
 * view of the wrong type is reported against that field. Fields are handled in the holder's
 * declaration order and do not depend on each other, so a new field needs one more lookup-and-cast
 * pair here and one more null in unbind.
 */
package com.syrizo.ess.ui.fitting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import m.ess2.R;

public class ShipModulesFragment$SlotViewHolder$$ViewBinder<T extends ShipModulesFragment.SlotViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each value is cast into its field right after it is
    // found, so nothing carries over from one field to the next.
    View view;
    view = (View) finder.findRequiredView(source, R.id.bg, "field 'bg'");
    target.bg = (ImageView) finder.castView(view, R.id.bg, "field 'bg'");
    view = (View) finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = (ImageView) finder.castView(view, R.id.icon, "field 'icon'");
    view = (View) finder.findRequiredView(source, R.id.chargeIcon, "field 'chargeIcon'");
    target.chargeIcon = (ImageView) finder.castView(view, R.id.chargeIcon, "field 'chargeIcon'");
    view = (View) finder.findRequiredView(source, R.id.chargeCount, "field 'chargeCount'");
    target.chargeCount = (TextView) finder.castView(view, R.id.chargeCount, "field 'chargeCount'");
    view = (View) finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.name, "field 'name'");
    view = (View) finder.findRequiredView(source, R.id.chargeName, "field 'chargeName'");
    target.chargeName = (TextView) finder.castView(view, R.id.chargeName, "field 'chargeName'");
    view = (View) finder.findRequiredView(source, R.id.cpuIcon, "field 'cpuIcon'");
    target.cpuIcon = (ImageView) finder.castView(view, R.id.cpuIcon, "field 'cpuIcon'");
    view = (View) finder.findRequiredView(source, R.id.cpu, "field 'cpu'");
    target.cpu = (TextView) finder.castView(view, R.id.cpu, "field 'cpu'");
    view = (View) finder.findRequiredView(source, R.id.pgIcon, "field 'pgIcon'");
    target.pgIcon = (ImageView) finder.castView(view, R.id.pgIcon, "field 'pgIcon'");
    view = (View) finder.findRequiredView(source, R.id.pg, "field 'pg'");
    target.pg = (TextView) finder.castView(view, R.id.pg, "field 'pg'");
    view = (View) finder.findRequiredView(source, R.id.rangeIcon, "field 'rangeIcon'");
    target.rangeIcon = (ImageView) finder.castView(view, R.id.rangeIcon, "field 'rangeIcon'");
    view = (View) finder.findRequiredView(source, R.id.range, "field 'range'");
    target.range = (TextView) finder.castView(view, R.id.range, "field 'range'");
    view = (View) finder.findRequiredView(source, R.id.capIcon, "field 'capIcon'");
    target.capIcon = (ImageView) finder.castView(view, R.id.capIcon, "field 'capIcon'");
    view = (View) finder.findRequiredView(source, R.id.cap, "field 'cap'");
    target.cap = (TextView) finder.castView(view, R.id.cap, "field 'cap'");
    // attrs is cast to LinearLayout, so the row layout must give this id a LinearLayout or
    // castView fails for the whole bind.
    view = (View) finder.findRequiredView(source, R.id.attrs, "field 'attrs'");
    target.attrs = (LinearLayout) finder.castView(view, R.id.attrs, "field 'attrs'");
  }

  /**
   * Every field bound above must be nulled here; a field left out would keep holding the old row
   * view after unbind.
   */
  @Override public void unbind(T target) {
    target.bg = null;
    target.icon = null;
    target.chargeIcon = null;
    target.chargeCount = null;
    target.name = null;
    target.chargeName = null;
    target.cpuIcon = null;
    target.cpu = null;
    target.pgIcon = null;
    target.pg = null;
    target.rangeIcon = null;
    target.range = null;
    target.capIcon = null;
    target.cap = null;
    target.attrs = null;
  }
}
