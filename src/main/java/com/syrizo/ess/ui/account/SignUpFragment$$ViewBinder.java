/*
 * Attaches the sign-up fragment's five views to its fields by resource id. `bind` runs the view
 * lookups in a fixed order and wires the button's click to the fragment's click handler, and
 * `unbind` drops every reference again. Each lookup passes a description of the field so that a
 * missing view can be named.
 */
package com.syrizo.ess.ui.account;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rengwuxian.materialedittext.MaterialEditText;

import m.ess2.R;

public class SignUpFragment$$ViewBinder<T extends com.syrizo.ess.ui.account.SignUpFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mobileOrEmail, "field 'mobileOrEmail'");
    target.mobileOrEmail = finder.castView(view, R.id.mobileOrEmail, "field 'mobileOrEmail'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.button, "field 'button' and method 'onButtonClick'");
    target.button = finder.castView(view, R.id.button, "field 'button'");
    // The debouncing listener drops a rapid repeat tap before `onButtonClick` runs, so one press
    // sends at most one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buttonProgressBar, "field 'buttonProgressBar'");
    target.buttonProgressBar = finder.castView(view, R.id.buttonProgressBar, "field 'buttonProgressBar'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.nickname, "field 'nickname'");
  }

  /**
   * Clears all five fields so nothing touches a destroyed view hierarchy.
   */
  @Override public void unbind(T target) {
    target.mobileOrEmail = null;
    target.password = null;
    target.button = null;
    target.buttonProgressBar = null;
    target.nickname = null;
  }
}
