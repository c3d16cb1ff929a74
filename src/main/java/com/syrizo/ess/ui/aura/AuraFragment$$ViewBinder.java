/*
 * Connects AuraFragment's three view fields to views in a layout. bind finds each required view by
 * id in the source, casts it to the field's type and stores it on the target. unbind sets those
 * same three fields back to null.
 */
package com.syrizo.ess.ui.aura;

import android.view.View;

import butterknife.ButterKnife;

import m.ess2.R;

public class AuraFragment$$ViewBinder<T extends AuraFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.text, "field 'mEtText'");
    target.mEtText = finder.castView(view, R.id.text, "field 'mEtText'");
    view = finder.findRequiredView(source, R.id.send, "field 'mBtnSend'");
    target.mBtnSend = finder.castView(view, R.id.send, "field 'mBtnSend'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mEtText = null;
    target.mBtnSend = null;
  }
}
