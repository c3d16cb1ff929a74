/*
 * Connects a FittingCommentsFragment to its inflated layout. bind finds the list, the two
 * vote-count labels and the text field by id and assigns them to the fragment's fields. It then
 * attaches click listeners to the send, up-vote and down-vote views, each calling the fragment's
 * matching method. unbind nulls only the four fields, so the click listeners stay on the views.
 */
package com.syrizo.ess.ui.fittingPlatform;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import m.ess2.R;

public class FittingCommentsFragment$$ViewBinder<T extends FittingCommentsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent from the
        // layout, so every id used here must exist in the inflated view.
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
        view = finder.findRequiredView(source, R.id.upVoteCount, "field 'upVoteCount'");
        target.upVoteCount = finder.castView(view, R.id.upVoteCount, "field 'upVoteCount'");
        view = finder.findRequiredView(source, R.id.downVoteCount, "field 'downVoteCount'");
        target.downVoteCount = finder.castView(view, R.id.downVoteCount, "field 'downVoteCount'");
        view = finder.findRequiredView(source, R.id.editText, "field 'editText'");
        target.editText = finder.castView(view, R.id.editText, "field 'editText'");
        view = finder.findRequiredView(source, R.id.send, "method 'sendComment'");
        // DebouncingOnClickListener ignores clicks that arrive before the previous click has been
        // posted through, so a fast double tap reaches each target method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendComment();
            }
        });
        view = finder.findRequiredView(source, R.id.upVote, "method 'upVote'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.upVote();
            }
        });
        view = finder.findRequiredView(source, R.id.downVote, "method 'downVote'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.downVote();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
        target.upVoteCount = null;
        target.downVoteCount = null;
        target.editText = null;
    }
}
