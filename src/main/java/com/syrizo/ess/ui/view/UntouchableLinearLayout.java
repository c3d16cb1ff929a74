/*
 * A linear layout that swallows every touch: dispatch reports each event as handled without
 * passing it on.
 */
package com.syrizo.ess.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class UntouchableLinearLayout extends LinearLayout {

	public UntouchableLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public UntouchableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UntouchableLinearLayout(Context context) {
		super(context);
	}
	
	/**
	 * Neither this layout nor its children ever see the events.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return true;	
	}
	
}
