/*
 * Wires FittingActivity's pager, tab strip and floating button from the inflated layout into the
 * activity's fields, and sends button clicks to its add method.
 */
package com.syrizo.ess.ui.fitting;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import m.ess2.R;

public class FittingActivity$$ViewBinder<T extends FittingActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.container, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.container, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.tabs, "field 'mTabLayout'");
        target.mTabLayout = finder.castView(view, R.id.tabs, "field 'mTabLayout'");
        view = finder.findRequiredView(source, R.id.fab, "field 'mFloatingActionButton' and method 'add'");
        target.mFloatingActionButton = finder.castView(view, R.id.fab, "field 'mFloatingActionButton'");
        // The listener goes on the same view that was cast into the fab field, so add() runs
        // through ButterKnife's debouncing listener, which drops rapid repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.add();
            }
        });
    }

    /**
     * Clears the three fields that bind set, so the activity stops holding those views.
     */
    @Override public void unbind(T target) {
        target.mViewPager = null;
        target.mTabLayout = null;
        target.mFloatingActionButton = null;
    }
}
