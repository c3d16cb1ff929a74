/*
 * Binds the verification screen's views to the activity's fields and wires the send and submit
 * buttons to the matching activity methods. bind must run once the layout is set, since every
 * lookup is required, and unbind clears the stored view fields afterwards.
 */
package com.syrizo.ess.ui.account;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rengwuxian.materialedittext.MaterialEditText;

import m.ess2.R;

public class MobileVerificationActivity$$ViewBinder<T extends com.syrizo.ess.ui.account.MobileVerificationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found by its id and then cast to the field's declared type. findRequiredView
   * fails with the quoted description when the id is absent from the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hint, "field 'hint'");
    target.hint = finder.castView(view, R.id.hint, "field 'hint'");
    view = finder.findRequiredView(source, R.id.resendTimer, "field 'resendTimer'");
    target.resendTimer = finder.castView(view, R.id.resendTimer, "field 'resendTimer'");
    view = finder.findRequiredView(source, R.id.vcode, "field 'vcode'");
    target.vcode = finder.castView(view, R.id.vcode, "field 'vcode'");
    // The send view is both stored in a field and given a click listener, so a single lookup
    // serves both uses.
    view = finder.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
    target.send = finder.castView(view, R.id.send, "field 'send'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.send();
      }
    });
    view = finder.findRequiredView(source, R.id.buttonProgressBar, "field 'buttonProgressBar'");
    target.buttonProgressBar = finder.castView(view, R.id.buttonProgressBar, "field 'buttonProgressBar'");
    // The submit view only gets a click listener and is never stored, which is why unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.submit, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit();
      }
    });
  }

  /**
   * Only the five stored view fields are nulled here, and the click listeners set in bind are left
   * in place.
   */
  @Override public void unbind(T target) {
    target.hint = null;
    target.resendTimer = null;
    target.vcode = null;
    target.send = null;
    target.buttonProgressBar = null;
  }
}
