/*
 * Lays out four ResistanceViews side by side with equal weights, in the fixed order EM, thermal,
 * kinetic, explosive. Values reach them either all at once from a Resistances.Layer or one at a
 * time by type code.
 */
package com.syrizo.ess.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.callania.Resistances;

public class ResistancesView extends LinearLayout {
	/**
	 * These codes have the same values as ResistanceView's; setResistance routes by them.
	 */
	public final static int RESISTANCE_TYPE_EM = 1;
	public final static int RESISTANCE_TYPE_THERMAL = 2;
	public final static int RESISTANCE_TYPE_KINETIC = 3;
	public final static int RESISTANCE_TYPE_EXPLOSIVE = 4;
	/**
	 * Slot order fixed by init: 0 EM, 1 thermal, 2 kinetic, 3 explosive.
	 */
	private ResistanceView[] mResistanceViews = new ResistanceView[4];

	public ResistancesView(Context context) {
		super(context);
		init(context);
	}

	public ResistancesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		for (int i = 0; i < mResistanceViews.length; i++) {
			mResistanceViews[i] = new ResistanceView(context);
			// In the default horizontal orientation, weight 1 on each of the four gives equal
			// shares of the width, and 3 px margins on both sides leave 6 px between bars.
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			lp.rightMargin = 3;
			lp.leftMargin = 3;
			this.addView(mResistanceViews[i], lp);
		}
		
		mResistanceViews[0].setResistanceType(ResistanceView.RESISTANCE_TYPE_EM);
		mResistanceViews[1].setResistanceType(ResistanceView.RESISTANCE_TYPE_THERMAL);
		mResistanceViews[2].setResistanceType(ResistanceView.RESISTANCE_TYPE_KINETIC);
		mResistanceViews[3].setResistanceType(ResistanceView.RESISTANCE_TYPE_EXPLOSIVE);
	}
	

	/**
	 * Each getter's value goes straight to setResistance, which treats it as a fraction; a null
	 * layer throws.
	 */
	public void setResistances(Resistances.Layer resistancesLayer) {
		mResistanceViews[0].setResistance(resistancesLayer.getEm());
		mResistanceViews[1].setResistance(resistancesLayer.getThermal());
		mResistanceViews[2].setResistance(resistancesLayer.getKinetic());
		mResistanceViews[3].setResistance(resistancesLayer.getExplosive());
	}
	
	/**
	 * Codes outside 1 to 4 change nothing.
	 */
	public void setResistance(double value, int resistanceType) {
		switch (resistanceType){
		case RESISTANCE_TYPE_EM:
			mResistanceViews[0].setResistance(value);
			break;
		case RESISTANCE_TYPE_THERMAL:
			mResistanceViews[1].setResistance(value);
			break;
		case RESISTANCE_TYPE_KINETIC:
			mResistanceViews[2].setResistance(value);
			break;
		case RESISTANCE_TYPE_EXPLOSIVE:
			mResistanceViews[3].setResistance(value);
			break;
		}
	}
}
