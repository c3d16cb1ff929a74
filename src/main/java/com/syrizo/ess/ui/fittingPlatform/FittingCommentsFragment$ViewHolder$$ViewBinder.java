/*
 * Binds the content text view of one comment row to a ViewHolder, and unbind clears that field
 * again; binding fails if the row layout lacks the content id.
 */
package com.syrizo.ess.ui.fittingPlatform;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import m.ess2.R;

public class FittingCommentsFragment$ViewHolder$$ViewBinder<T extends FittingCommentsFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = finder.castView(view, R.id.content, "field 'content'");
    }

    @Override
    public void unbind(T target) {
        target.content = null;
    }
}
