/*
 * Wires DonateFragment's views and click handlers onto an inflated view tree. bind looks up each
 * required id in the source through the Finder. It stores four of the views in the fragment's
 * fields and attaches a debouncing click listener to eight other ids, each of which forwards to
 * one fragment method. unbind clears only the four stored fields and leaves the listeners on their
 * views. bind must run before the fragment reads those fields.
 */
package com.syrizo.ess.ui.donate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import m.ess2.R;

public class DonateFragment$$ViewBinder<T extends DonateFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hongbaoLayout, "field 'hongbaoLayout'");
    target.hongbaoLayout = finder.castView(view, R.id.hongbaoLayout, "field 'hongbaoLayout'");
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.rootView, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.gameViewContainer, "field 'gameViewContainer'");
    target.gameViewContainer = finder.castView(view, R.id.gameViewContainer, "field 'gameViewContainer'");
    view = finder.findRequiredView(source, R.id.amount, "field 'amount'");
    target.amount = finder.castView(view, R.id.amount, "field 'amount'");
    // For click-only ids the view itself is not kept. Only the listener is, and it captures the
    // final target and calls one of its methods. DebouncingOnClickListener ignores rapid repeat
    // clicks.
    view = finder.findRequiredView(source, R.id.donate, "method 'donate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.donate();
      }
    });
    view = finder.findRequiredView(source, R.id.add1, "method 'add1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add1();
      }
    });
    view = finder.findRequiredView(source, R.id.add10, "method 'add10'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add10();
      }
    });
    view = finder.findRequiredView(source, R.id.add50, "method 'add50'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add50();
      }
    });
    // The id resabi is bound to the fragment's reset method, so the id and the handler name differ
    // here.
    view = finder.findRequiredView(source, R.id.resabi, "method 'reset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset();
      }
    });
    view = finder.findRequiredView(source, R.id.copyHongbao, "method 'copyHongbao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyHongbao();
      }
    });
    view = finder.findRequiredView(source, R.id.saveAlipayPayQRCode, "method 'saveAlipayPayQRCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveAlipayPayQRCode();
      }
    });
    view = finder.findRequiredView(source, R.id.saveWechatPayQRCode, "method 'saveWechatPayQRCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveWechatPayQRCode();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.hongbaoLayout = null;
    target.rootView = null;
    target.gameViewContainer = null;
    target.amount = null;
  }
}
