/*
 * Binds the drones list screen: bind finds the recycler view and the capacity title by id and
 * casts them into the fragment's fields, failing at once if either is missing, and unbind sets
 * both back to null.
 */
package com.syrizo.ess.ui.fitting;

import android.view.View;

import butterknife.ButterKnife;

import m.ess2.R;

public class DronesFragment$$ViewBinder<T extends DronesFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;
        target.title = null;
    }
}
