/*
 * Paints mMaxLevel bars across the clip width, with the first mLevel in blue and the rest in grey.
 */
package com.syrizo.ess.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SkillSeekbar extends View {
	private Paint mPaint;
	private int mMaxLevel = 5;
	/**
	 * setLevel does not range-check; values past mMaxLevel skip the grey loop.
	 */
	private int mLevel = 4;
	private Rect mTempRect = new Rect();
	
	public SkillSeekbar(Context context) {
		super(context);
		init(context);
	}
	
	public SkillSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SkillSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	private void init(Context context){
		mPaint = new Paint();
	}
	
	public void setLevel(int level) {
		mLevel = level;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The width comes from the clip bounds, but the height comes from the whole canvas.
		canvas.getClipBounds(mTempRect);
		float totalWidth = mTempRect.width();
		float viewHeight = canvas.getHeight();
		int padding = 2;

		float l = 0;
		float r = 0;
		// Example: at 110 px, (110 − 2·4) / 5 = 20.4 px per bar.
		float barWidth = (totalWidth - padding * (mMaxLevel - 1)) / mMaxLevel;
		
		mPaint.setColor(0xff33b5e5);
		for (int i=0; i<mLevel; i++) {
			// Each bar ends padding short of barWidth, and the next starts 2·padding later, so the
			// gaps are 4 px. At 110 px this gives 0–18.4, 22.4–40.8, 44.8–63.2, 67.2–85.6, and the
			// last bar is stretched to 110.
			r = (i == mMaxLevel - 1 ? totalWidth : l + barWidth - (i == mMaxLevel - 1 ? 0 : padding));
			canvas.drawRect(l, 0, r, viewHeight, mPaint);
			l = r + 
					(i == mMaxLevel - 1 ? 0 : padding) * 2;
		}
		
		mPaint.setColor(0xa0656565);
		// Continues from the l left by the blue loop, so the grey bars follow on without a jump.
		for (int i=mLevel; i<mMaxLevel; i++) {
			r = (i == mMaxLevel - 1 ? totalWidth : l + barWidth - (i == mMaxLevel - 1 ? 0 : padding));
			canvas.drawRect(l, 0, r, viewHeight, mPaint);
			l = r + 
					(i == mMaxLevel - 1 ? 0 : padding) * 2;
		}
	}
}
