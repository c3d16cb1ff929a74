/*
 * Looks up and casts the four required text views of one order row into a fragment ViewHolder, and
 * clears those fields on unbind. Each lookup throws if the row layout lacks the id, naming the
 * field in the message.
 */
package com.syrizo.ess.ui.market;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import m.ess2.R;

public class MarketOrdersFragment$ViewHolder$$ViewBinder<T extends com.syrizo.ess.ui.market.MarketOrdersFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.station, "field 'station'");
    target.station = finder.castView(view, R.id.station, "field 'station'");
    view = finder.findRequiredView(source, R.id.volume, "field 'volume'");
    target.volume = finder.castView(view, R.id.volume, "field 'volume'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
  }

  /**
   * Only the holder's four view fields are released, and the row view itself is left as is.
   */
  @Override public void unbind(T target) {
    target.price = null;
    target.station = null;
    target.volume = null;
    target.date = null;
  }
}
