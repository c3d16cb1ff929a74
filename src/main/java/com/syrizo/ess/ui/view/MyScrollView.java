package com.syrizo.ess.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose decision to intercept a touch can be taken over by a listener. A null answer
 * from the listener leaves the decision to ScrollView.
 */
public class MyScrollView extends ScrollView {

    public interface OnInterceptTouchEventListener {
        Boolean onInterceptTouchEvent(MotionEvent ev);
    }

    private OnInterceptTouchEventListener mOnInterceptTouchEventListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener listener) {
        mOnInterceptTouchEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOnInterceptTouchEventListener != null) {
            Boolean intercept = mOnInterceptTouchEventListener.onInterceptTouchEvent(ev);
            if (intercept != null) {
                return intercept;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
