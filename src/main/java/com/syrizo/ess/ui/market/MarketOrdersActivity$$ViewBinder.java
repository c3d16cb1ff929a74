/*
 * Fills the activity's annotated view fields from a layout source and wires its info click, then
 * clears those fields on unbind. bind looks up each id as a required view, casts it to the field's
 * type and stores it on the target. Last, it sets a debounced listener that calls showInfo. unbind
 * nulls the six view fields but does not remove the click listener.
 */
package com.syrizo.ess.ui.market;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import m.ess2.R;

public class MarketOrdersActivity$$ViewBinder<T extends com.syrizo.ess.ui.market.MarketOrdersActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the quoted text names the field or method
    // in that error message.
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tabs, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.itemName, "field 'itemName'");
    target.itemName = finder.castView(view, R.id.itemName, "field 'itemName'");
    view = finder.findRequiredView(source, R.id.sellPrice, "field 'sellPrice'");
    target.sellPrice = finder.castView(view, R.id.sellPrice, "field 'sellPrice'");
    view = finder.findRequiredView(source, R.id.buyPrice, "field 'buyPrice'");
    target.buyPrice = finder.castView(view, R.id.buyPrice, "field 'buyPrice'");
    view = finder.findRequiredView(source, R.id.itemIcon, "field 'itemIcon'");
    target.itemIcon = finder.castView(view, R.id.itemIcon, "field 'itemIcon'");
    view = finder.findRequiredView(source, R.id.showInfo, "method 'showInfo'");
    // The debouncing listener filters rapid repeat clicks before forwarding to showInfo.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showInfo();
      }
    });
  }

  /**
   * Only the view fields are released here, and mTypeID and other state on the activity are
   * untouched.
   */
  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mTabLayout = null;
    target.itemName = null;
    target.sellPrice = null;
    target.buyPrice = null;
    target.itemIcon = null;
  }
}
