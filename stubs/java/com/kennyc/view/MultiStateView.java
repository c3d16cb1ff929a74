// Stand-in for the MultiStateView library (com.kennyc.view), written from the app's callers: a
// FrameLayout that shows either its content (the child given in XML) or a loading spinner. It
// starts in loading unless app:msv_viewState says otherwise.
package com.kennyc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import m.ess2.R;

public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_LOADING = 1;

    private View mContentView;
    private View mLoadingView;
    private int mViewState;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
        mViewState = a.getInt(R.styleable.MultiStateView_msv_viewState, VIEW_STATE_LOADING);
        a.recycle();

        mLoadingView = new ProgressBar(context);
        mLoadingView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mLoadingView);
    }

    /**
     * Any child other than the loading view is the content.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child != mLoadingView) {
            mContentView = child;
        }
        super.addView(child, index, params);
        showState();
    }

    public void setViewState(int state) {
        mViewState = state;
        showState();
    }

    private void showState() {
        show(mContentView, VIEW_STATE_CONTENT);
        show(mLoadingView, VIEW_STATE_LOADING);
    }

    private void show(View view, int state) {
        if (view != null) {
            view.setVisibility(mViewState == state ? View.VISIBLE : View.GONE);
        }
    }
}
