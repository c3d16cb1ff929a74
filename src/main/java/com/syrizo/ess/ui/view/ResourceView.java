/*
 * A vertical pair: a single-line text "used / limit unit" above a 2 dp ValueLineView that shows
 * the used-to-limit ratio. Only setUsedValue computes that ratio, so a new limit reaches the bar
 * only when setUsedValue is called after it. The view does not consume touches.
 */
package com.syrizo.ess.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResourceView extends LinearLayout {
	private TextView mTextView;
	private ValueLineView mValueLineView;
	
	private double mLimitValue;
	private double mUsedValue;
	/**
	 * Appended after a space. setUnit does not refresh the text, so a new unit shows on the next
	 * setter call or size change.
	 */
	private String mUnit = "";
	
	private Bitmap mBitmap;
	private Paint mTempPaint = new Paint();
	
	public ResourceView(Context context) {
		super(context);
		init(context);
	}

	public ResourceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		setPadding(0, 4, 0, 4);
		mTextView = new TextView(context);
		addView(mTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mValueLineView = new ValueLineView(context);
		// 2 dp rounded to whole pixels; at density 1.5, 3.5 truncates to 3 px.
		addView(mValueLineView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(context.getResources().getDisplayMetrics().density * 2 + 0.5f)));
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setSingleLine();
		
		// These defaults show "1.0 / 1.0" because %.1f rounds 0.98 up, while the bar is at 0.98.
		setLimitValue(1);
		setUsedValue(0.98);
	}
	
	public void setUsedValue(double value) {
		mUsedValue = value;
		double rate = 0;
		// 0 of 0 is empty. Any usage against a zero limit gives 2, which ValueLineView draws as a
		// full red bar. A negative ratio is clamped to 0, and 150 of 100 gives 1.5, also full and
		// red.
		if (mUsedValue == 0 && mLimitValue == 0) {
			rate = 0;
		} else if (mUsedValue != 0 && mLimitValue == 0) {
			rate = 2;
		} else {
			rate = mUsedValue / mLimitValue;
			rate = Math.max(0, rate);
		}
		mValueLineView.setValue((float)rate);
		refresh();
	}
	
	public void setLimitValue(double value) {
		mLimitValue = value;
		refresh();
	}
	
	public void setUnit(String unit) {
		mUnit = unit;
	}
	
	private void refresh() {
		// %,.1f adds grouping separators, so 12345.67 prints as 12,345.7 in an English locale.
		mTextView.setText(String.format("%,.1f / %,.1f", mUsedValue, mLimitValue) + " " + mUnit);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {   
	    refresh();
	    super.onSizeChanged(w, h, oldw, oldh);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
		
			canvas.drawBitmap(mBitmap, 0, 0, mTempPaint);
		} 
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false passes every touch back to the parent.
		return false;	
	}
}
