/*
 * Binds the fragment's rootView field to the view with id rootView, failing if that view is
 * missing, and clears the field again on unbind.
 */
package com.syrizo.ess.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import m.ess2.R;

/**
 * 绑定类
 */
public class CaptainQuarters2Fragment$$ViewBinder<T extends CaptainQuarters2Fragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
        target.rootView = finder.castView(view, R.id.rootView, "field 'rootView'");
    }

    @Override
    public void unbind(T target) {
        target.rootView = null;
    }
}
