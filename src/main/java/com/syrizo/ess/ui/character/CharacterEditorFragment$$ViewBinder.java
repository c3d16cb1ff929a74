/*
 * Binds CharacterEditorFragment's category list, skill list and skill scroll view fields to the
 * views with those ids in the given source, requiring each view to be present and cast to the
 * field's type. The fragment binds its inflated root view this way in onCreateView. unbind clears
 * the three fields, which the fragment does from onDestroyView.
 */
package com.syrizo.ess.ui.character;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.syrizo.ess.ui.view.MyScrollView;

import m.ess2.R;

public class CharacterEditorFragment$$ViewBinder<T extends CharacterEditorFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.categoryList, "field 'categoryList'");
        target.categoryList = finder.castView(view, R.id.categoryList, "field 'categoryList'");
        view = finder.findRequiredView(source, R.id.skillList, "field 'skillList'");
        target.skillList = finder.castView(view, R.id.skillList, "field 'skillList'");
        view = finder.findRequiredView(source, R.id.skillListScrollView, "field 'skillListScrollView'");
        target.skillListScrollView = finder.castView(view, R.id.skillListScrollView, "field 'skillListScrollView'");
    }

    @Override public void unbind(T target) {
        target.categoryList = null;
        target.skillList = null;
        target.skillListScrollView = null;
    }
}
