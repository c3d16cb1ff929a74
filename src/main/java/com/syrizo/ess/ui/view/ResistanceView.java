/*
 * A one-line resistance bar. A text child shows the value as a percentage, and onDraw fills the
 * view with the type's dark color, then paints a bar from the left edge across that fraction of
 * the width in the type's bright color. setResistanceType selects both colors, and type 0, used at
 * start, leaves both transparent.
 */
package com.syrizo.ess.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResistanceView extends LinearLayout {
	/**
	 * Only these codes select colors in the two switch methods; any other value falls back to
	 * transparent.
	 */
	public final static int RESISTANCE_TYPE_EM = 1;
	public final static int RESISTANCE_TYPE_THERMAL = 2;
	public final static int RESISTANCE_TYPE_KINETIC = 3;
	public final static int RESISTANCE_TYPE_EXPLOSIVE = 4;
	
	/**
	 * Opaque ARGB bar colors; each COLOR_BG_* below is a darker shade drawn behind the bar.
	 */
	public final static int COLOR_EM = 0xff305b85;
	public final static int COLOR_THERMAL = 0xff8d2026;
	public final static int COLOR_KINETIC = 0xff737574;
	public final static int COLOR_EXPLOSIVE = 0xff865c1f;
	
	public final static int COLOR_BG_EM = 0xff1b2933;
	public final static int COLOR_BG_THERMAL = 0xff371f20;
	public final static int COLOR_BG_KINETIC = 0xff323232;
	public final static int COLOR_BG_EXPLOSIVE = 0xff352f20;
	
	private TextView mTextView;
	/**
	 * Held as a percentage rather than a fraction, so 0.425 is stored as 42.5.
	 */
	private double mResistance;
	private Rect mTempRect = new Rect();
	private Paint mTempPaint = new Paint();
	private int mResistanceType;
	
	public ResistanceView(Context context) {
		super(context);
		init(context);
	}

	public ResistanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		// A non-null background clears the ViewGroup's default will-not-draw flag, which lets
		// onDraw below run.
		this.setBackgroundResource(android.R.color.transparent);
		setGravity(Gravity.CENTER);
		setPadding(0, 4, 0, 4);
		mTextView = new TextView(context);
		addView(mTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mTextView.setTextColor(0xfff0f0f0);
		mTextView.setGravity(Gravity.CENTER);
	
		// Type 0 matches no case, so both colors stay transparent until a caller sets a type.
		setResistanceType(0);
		setResistance(0);
	}

	public void setResistance(double value) {
		// Example: 0.425 becomes "42.5%". String.format uses the default locale, so the decimal
		// separator can differ.
		mResistance = value * 100;
		mTextView.setText(String.format("%.1f", mResistance) + "%");
		// Redraws the bar; the text view refreshes itself.
		invalidate();
	}
	
	public void setResistanceType(int type) {
		mResistanceType = type;
		// The bar color is cached in the paint, while the background color is looked up on each
		// draw.
		mTempPaint.setColor(getColor());
	}
	
	private int getBackGroundColor() {
		int color = Color.TRANSPARENT;
		switch (mResistanceType) {
		case RESISTANCE_TYPE_EM:
			color = COLOR_BG_EM;
			break;
		case RESISTANCE_TYPE_THERMAL:
			color = COLOR_BG_THERMAL;
			break;
		case RESISTANCE_TYPE_KINETIC:
			color = COLOR_BG_KINETIC;
			break;
		case RESISTANCE_TYPE_EXPLOSIVE:
			color = COLOR_BG_EXPLOSIVE;
			break;
		}
		return color;
	}
	
	private int getColor() {
		int color = Color.TRANSPARENT;
		switch (mResistanceType) {
		case RESISTANCE_TYPE_EM:
			color = COLOR_EM;
			break;
		case RESISTANCE_TYPE_THERMAL:
			color = COLOR_THERMAL;
			break;
		case RESISTANCE_TYPE_KINETIC:
			color = COLOR_KINETIC;
			break;
		case RESISTANCE_TYPE_EXPLOSIVE:
			color = COLOR_EXPLOSIVE;
			break;
		}
		return color;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		mTempRect.set(0, 0, getWidth(), getHeight());
		canvas.drawColor(getBackGroundColor());
		int width = mTempRect.right - mTempRect.left;
		// Converts back to a fraction of the view width. At 42.5% and 200 px wide, 85 px are
		// filled.
		canvas.drawRect(mTempRect.left, mTempRect.top, mTempRect.left + (int)(width * (mResistance / 100)), mTempRect.bottom, mTempPaint);
		// Children are drawn after onDraw, so the text lands on top of the bar.
		super.onDraw(canvas);
	}
	
}
