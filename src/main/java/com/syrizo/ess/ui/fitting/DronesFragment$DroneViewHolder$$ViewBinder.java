/*
 * Binds one drone row. bind finds the icon, name and checkbox views under the row's root and casts
 * them into the holder's fields, and unbind clears all three. Each lookup requires its view to
 * exist, so a row layout missing any of these ids fails as soon as a holder is built.
 */
package com.syrizo.ess.ui.fitting;

import android.view.View;

import butterknife.ButterKnife;

import m.ess2.R;

public class DronesFragment$DroneViewHolder$$ViewBinder<T extends DronesFragment.DroneViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = finder.castView(view, R.id.icon, "field 'icon'");
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = finder.castView(view, R.id.name, "field 'name'");
        view = finder.findRequiredView(source, R.id.checkbox, "field 'checkBox'");
        target.checkBox = finder.castView(view, R.id.checkbox, "field 'checkBox'");
    }

    @Override
    public void unbind(T target) {
        target.icon = null;
        target.name = null;
        target.checkBox = null;
    }
}
