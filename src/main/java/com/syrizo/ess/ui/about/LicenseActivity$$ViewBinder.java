/*
 * Binds LicenseActivity's license field to the view with id R.id.license, and clears it on unbind.
 */
package com.syrizo.ess.ui.about;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import m.ess2.R;

public class LicenseActivity$$ViewBinder<T extends LicenseActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView fails the bind when the layout lacks R.id.license.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.license, "field 'license'");
        target.license = finder.castView(view, R.id.license, "field 'license'");
    }

    @Override public void unbind(T target) {
        target.license = null;
    }
}
