/*
 * A frame layout that shows its checked state by making a child with id checkbox visible or gone,
 * and keeps the flag it reports from isChecked.
 */
package com.syrizo.ess.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import m.ess2.R;

public class CheckableFrameLayout extends FrameLayout implements Checkable {
	private View mCheckBox;
	private boolean isChecked;
	
	public CheckableFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CheckableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CheckableFrameLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// In a constructor, children declared in XML are not added yet, so this can find nothing;
		// setChecked repeats the lookup while the field is null.
		mCheckBox = findViewById(R.id.checkbox);
	}
	@Override
	public void setChecked(boolean checked) {
		if (mCheckBox == null) {
			mCheckBox = findViewById(R.id.checkbox);
		}
		// If no child with that id exists, mCheckBox is still null here and this throws. GONE also
		// frees the child's layout space.
		if (checked) {
			mCheckBox.setVisibility(View.VISIBLE);
		} else {
			mCheckBox.setVisibility(View.GONE);
		}
		isChecked = checked;
	}
	
	@Override
	public boolean isChecked() {
		return isChecked;
	}
	
	@Override
	public void toggle() {
	}
}
