/*
 * Connects the activity's views from its layout. bind finds each required view by id and casts it
 * into the matching field of the target. It also gives the save view a debounced click listener
 * that calls the target's save method. unbind nulls the same five fields, so those views should
 * not be touched after it runs.
 */
package com.syrizo.ess.ui.fittingPlatform;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import m.ess2.R;

public class PlatformFittingActivity$$ViewBinder<T extends PlatformFittingActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.container, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tabs, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.fittingName, "field 'mFittingName'");
    target.mFittingName = finder.castView(view, R.id.fittingName, "field 'mFittingName'");
    view = finder.findRequiredView(source, R.id.upVote, "field 'mUpVote'");
    target.mUpVote = finder.castView(view, R.id.upVote, "field 'mUpVote'");
    view = finder.findRequiredView(source, R.id.commentCount, "field 'mCommentCount'");
    target.mCommentCount = finder.castView(view, R.id.commentCount, "field 'mCommentCount'");
    // The save view is looked up only to attach its listener, so it gets no field and unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.save, "method 'save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mFittingName = null;
    target.mUpVote = null;
    target.mCommentCount = null;
  }
}
