/*
 * Fills the drawer header holder with its avatar, user name, login prompt and logout views, taken
 * from the given source view. It nulls them again on unbind.
 */
package com.syrizo.ess.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import m.ess2.R;

public class MainActivity$NavHeaderViewHolder$$ViewBinder<T extends MainActivity.NavHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.userName, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.userName, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.toLogin, "field 'mToLogin'");
    target.mToLogin = finder.castView(view, R.id.toLogin, "field 'mToLogin'");
    // The logout view is held as a plain View, so it is assigned directly without a cast.
    view = finder.findRequiredView(source, R.id.logout, "field 'mLogout'");
    target.mLogout = view;
  }

  @Override
  public void unbind(T target) {
    target.mAvatar = null;
    target.mUserName = null;
    target.mToLogin = null;
    target.mLogout = null;
  }
}
