/*
 * A thin meter: a rounded grey track across the whole view, overlaid by a gradient fill as wide as
 * the value fraction. onSizeChanged records the track, and refresh derives the fill from it and
 * the value. Values up to 1 fill in teal; above 1 the fill is clamped to full width and drawn red.
 */
package com.syrizo.ess.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ValueLineView extends View {
	private RectF mRect = new RectF();
	private RectF mValueRect = new RectF();
	private Paint mPaint = new Paint();
	/**
	 * Shown until the first setValue.
	 */
	private float mValue = 0.5f;
	
	public ValueLineView(Context context) {
		super(context);
	}

	public ValueLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ValueLineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public void setValue(float value) {
		// NaN, as from a 0/0 ratio, becomes 0, which onDraw treats as empty.
		mValue = Float.isNaN(value) ? 0 : value;
		refresh();
	}
	
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Until the first size change the track is empty, so the fill has zero width.
        mRect.set(0, 0, w, h);
        refresh();
    }
	
	private void refresh() {
		// Example: 0.25 on a 200 px track gives a 50 px fill; 1.5 gives the full 200 px.
		mValueRect.set(0, 0, (mValue > 1 ? 1 : mValue) * mRect.right, mRect.bottom);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Clears the previous draw's gradient so the track uses the plain color.
		mPaint.setShader(null);
		mPaint.setColor(0x55555555);
		canvas.drawRoundRect(mRect, 3, 3, mPaint);
		
		if (mValue <= 0) {
			return;
		}
		
		LinearGradient lg;

        // Each draw builds a new gradient running from 30% of the fill width to its end, fading
        // from opaque to partly transparent.
        if (mValue <= 1) {
			
        	lg = new LinearGradient(mValueRect.right * 0.3f, 0, mValueRect.right, 10, 
   				 0xff80cbc4, 0xaa80cbc4, Shader.TileMode.CLAMP);
		} else {
			lg = new LinearGradient(mValueRect.right * 0.3f, 0, mValueRect.right, 10, 
					 0xffe5343a, 0xbbe5343a, Shader.TileMode.CLAMP);
		}
        // With a shader set, only the paint's alpha still applies; opaque white leaves the
        // gradient's alpha unchanged.
        mPaint.setColor(0xffffffff);
        mPaint.setShader(lg);
        canvas.drawRoundRect(mValueRect, 3, 3, mPaint);
	}
}
