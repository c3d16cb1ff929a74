/*
 * Binds the main screen's pager, tab strip, floating button and navigation view from a layout into
 * a MainActivity, and clears them again on unbind. Each view is looked up as required, so a layout
 * that lacks any of these ids fails during bind instead of later.
 */
package com.syrizo.ess.ui.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import m.ess2.R;

public class MainActivity$$ViewBinder<T extends com.syrizo.ess.ui.main.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.container, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tabs, "field 'mTabLayout'");
    // This lookup serves both the field and the click hook. The same view gets a debouncing
    // listener that forwards taps to fabOnClick.
    view = finder.findRequiredView(source, R.id.fab, "field 'mFloatingActionButton' and method 'fabOnClick'");
    target.mFloatingActionButton = finder.castView(view, R.id.fab, "field 'mFloatingActionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.navigationView, "field 'mNavigationView'");
    target.mNavigationView = finder.castView(view, R.id.navigationView, "field 'mNavigationView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views once it is unbound.
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mFloatingActionButton = null;
    target.mNavigationView = null;
  }
}
