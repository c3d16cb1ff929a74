/*
 * A row of six equal-width text buttons labelled 0 to 5 that acts as a level picker. The layout
 * intercepts every touch, maps the x of move and up events to a child index, and calls setLevel,
 * which recolors the buttons and tells the listener. Button 0 keeps its own grey, and buttons 1
 * through the level are highlighted.
 */
package com.syrizo.ess.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrizo.ess.util.DensityUtil;

public class SkillController extends LinearLayout implements View.OnClickListener {
	/**
	 * -1 makes the first setLevel(0) from init pass the change check and paint the buttons.
	 */
	private int mCurrentLevel = -1;

	public SkillController(Context context) {
		super(context);
		init(context);
	}
	    
	public SkillController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SkillController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		// Width 0 with weight 1 gives equal widths; the same instance is passed to every addView,
		// so all six share it.
		LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		lp.leftMargin = 3;
		lp.rightMargin = 3;
		TextView button;
		for (int i=0; i<=5; i++) {
			button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setText("" + i);
			// Selection is handled in onTouchEvent; intercepting means the children never receive
			// touches.
			button.setOnClickListener(this);
			button.setPadding(0, DensityUtil.dip2px(context, 8), 0, DensityUtil.dip2px(context, 8));
			addView(button, lp);
		}
		setLevel(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int hit = -1;
		  // Only move and up pick a level; returning true on down is what keeps the rest of the
		  // gesture coming here.
		  if (event.getAction() == MotionEvent.ACTION_MOVE) {
			  hit = getHitButton(event.getX(), event.getY());
	      }
		  
	      if (event.getAction() == MotionEvent.ACTION_UP) {
	    	  hit = getHitButton(event.getX(), event.getY());
	      }
	      
	      if (hit != -1) {
	    	  setLevel(hit);
	      }
	      
	      return true;
	}
	
	private Rect mTempRect = new Rect();
	/**
	 * Compares x only, so dragging above or below the row still picks a column. Touches in the 6
	 * px gaps or beyond the last child return -1 and leave the level unchanged.
	 */
	private int getHitButton(float x, float y) {
		for (int i=0; i<getChildCount(); i++) {
			View v = getChildAt(i);
			
			v.getHitRect(mTempRect);
			if (x >= mTempRect.left && x < mTempRect.right ) {
				return i;
			}
		}
		
		return -1;
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
	
	public void setLevel(int level) {
		// Not range-checked; a level above 5 highlights every button. Example, level 3: button 0
		// grey, 1 to 3 blue, 4 and 5 translucent grey.
		if (mCurrentLevel != level) {
			mCurrentLevel = level;
			View v;
			for (int i=0; i<getChildCount(); i++) {
				v = getChildAt(i);
				if (i == 0) {
					v.setBackgroundColor(0xcc777777);
				} else if (i <= level) {
					v.setBackgroundColor(0xff33b5e5);
				} else {
					v.setBackgroundColor(0x80808080);
				}
			}
			// The listener fires only on a real change, and it is not set yet during init.
			if (mOnSkillLevelChangeListener != null) {
				mOnSkillLevelChangeListener.onSkillLevelChange(level);
			}
		}
		
	}
	
	public interface OnSkillLevelChangeListener {
		public void onSkillLevelChange(int level);
	}
	
	/**
	 * Single listener; a new one replaces it, and null removes it.
	 */
	private OnSkillLevelChangeListener mOnSkillLevelChangeListener;
	public void setOnSkillLevelChangeListener(OnSkillLevelChangeListener listener) {
		mOnSkillLevelChangeListener = listener;
	}

}
