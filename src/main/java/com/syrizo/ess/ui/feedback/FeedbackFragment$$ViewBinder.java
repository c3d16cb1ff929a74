/*
 * Connects the feedback dialog's layout to its fields. bind finds the contact and content inputs,
 * the submit button and its progress bar by id, and casts each into the matching fragment field.
 * Taps on the button are routed to the fragment's onClick. unbind clears the same four fields, so
 * the fragment holds no views once its layout is gone.
 */
package com.syrizo.ess.ui.feedback;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import m.ess2.R;

public class FeedbackFragment$$ViewBinder<T extends FeedbackFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.contact, "field 'contact'");
        target.contact = finder.castView(view, R.id.contact, "field 'contact'");
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = finder.castView(view, R.id.content, "field 'content'");
        view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
        target.submit = finder.castView(view, R.id.submit, "field 'submit'");
        // A debouncing listener ignores taps that follow the first one too closely, so a quick
        // double tap does not call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonProgressBar, "field 'buttonProgressBar'");
        target.buttonProgressBar = finder.castView(view, R.id.buttonProgressBar, "field 'buttonProgressBar'");
    }

    @Override
    public void unbind(T target) {
        target.contact = null;
        target.content = null;
        target.submit = null;
        target.buttonProgressBar = null;
    }
}
