/*
 * Connects the reset-password layout to the activity: each required view is looked up in the
 * source, cast, and stored in the matching package-private field. The send and submit views also
 * get debouncing click listeners that call the activity's send() and submit() methods. bind must
 * run before the activity touches any bound field, and unbind drops those references afterwards.
 */
package com.syrizo.ess.ui.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import m.ess2.R;

public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vcode, "field 'vcode'");
    target.vcode = finder.castView(view, R.id.vcode, "field 'vcode'");
    // This one view serves both as the stored field and as the click target, so the listener is
    // attached to the same lookup.
    view = finder.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
    target.send = finder.castView(view, R.id.send, "field 'send'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.send();
      }
    });
    view = finder.findRequiredView(source, R.id.buttonProgressBar, "field 'buttonProgressBar'");
    target.buttonProgressBar = finder.castView(view, R.id.buttonProgressBar, "field 'buttonProgressBar'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.newPassword, "field 'newPassword'");
    target.newPassword = finder.castView(view, R.id.newPassword, "field 'newPassword'");
    // Submit is looked up only to attach its click handler; no field keeps it.
    view = finder.findRequiredView(source, R.id.submit, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit();
      }
    });
  }

  /**
   * Only stored fields are nulled; submit's listener stays on its view.
   */
  @Override public void unbind(T target) {
    target.vcode = null;
    target.send = null;
    target.buttonProgressBar = null;
    target.mobile = null;
    target.newPassword = null;
  }
}
