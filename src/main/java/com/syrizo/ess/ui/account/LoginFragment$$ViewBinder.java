/*
 * Binds LoginFragment's views by id from source into its fields, with findRequiredView failing if
 * an id is absent. It wires clicks on submit and forgotPassword to target.submit() and
 * target.forgorPassword() through DebouncingOnClickListener.
 */
package com.syrizo.ess.ui.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import m.ess2.R;

public class LoginFragment$$ViewBinder<T extends com.syrizo.ess.ui.account.LoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mobileOrEmail, "field 'mobileOrEmail'");
    target.mobileOrEmail = finder.castView(view, R.id.mobileOrEmail, "field 'mobileOrEmail'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'submit'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.submit();
      }
    });
    view = finder.findRequiredView(source, R.id.buttonProgressBar, "field 'buttonProgressBar'");
    target.buttonProgressBar = finder.castView(view, R.id.buttonProgressBar, "field 'buttonProgressBar'");
    // forgotPassword gets only a click listener and no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.forgotPassword, "method 'forgorPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.forgorPassword();
      }
    });
  }

  /**
   * Runs from ButterKnife.unbind in LoginFragment.onDestroyView and nulls the four view fields,
   * but the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mobileOrEmail = null;
    target.password = null;
    target.submit = null;
    target.buttonProgressBar = null;
  }
}
