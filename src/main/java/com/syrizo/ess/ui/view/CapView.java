/*
 * Draws a ring of cap bitmaps rotated around one center, where the number of rows follows a
 * capacity and the emptied part follows a charge fraction. The four bitmaps are decoded once into
 * a static array that every instance shares, and they must be loaded before any setter runs
 * because refreshCache reads them. Setting the fraction, or changing the row count, redraws the
 * whole ring into a cached square bitmap. onDraw then only scales that cache into the rectangle
 * recorded in onMeasure.
 */
package com.syrizo.ess.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import m.ess2.R;

public class CapView extends View {
	/**
	 * Static, so it is decoded by the first instance and reused by all later ones; index 3 is
	 * drawn for untouched rows, index 0 for fully emptied ones.
	 */
	private static Bitmap[] mBitmapCap;
    /**
     * Cached ring image rebuilt by refreshCache; a square whose side is twice the height of the
     * first bitmap.
     */
    private Bitmap mTempBitmap;
    /**
     * Fraction of charge left; 1 empties nothing, 0 empties every unit.
     */
    private double mCapPercentage;
    /**
     * Number of rotated copies around the ring; each row stands for three units.
     */
    private int mRowQuantity;
    
    private Matrix mTempMatrix = new Matrix();
    private Paint mTempPaint = new Paint();
    private Rect mTempBitmapRect = new Rect();
    /**
     * Destination for onDraw, filled in onMeasure; it stays empty until the first measure, so
     * nothing shows before layout.
     */
    private Rect mViewRect = new Rect();

	public CapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public CapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CapView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		// Loading has to happen before the setters below, since refreshCache dereferences the
		// first bitmap.
		if (mBitmapCap == null) {
			mBitmapCap = new Bitmap[4];
			mBitmapCap[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.cap0);
			mBitmapCap[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.cap1);
			mBitmapCap[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.cap2);
			mBitmapCap[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.cap3);
		}
		
		mTempPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
	    // setRowQuantity(10) followed by capacity 1000 ends at 9 rows, and each call rebuilds the
	    // cache.
	    setRowQuantity(10);
	    setCapacitorCapcity(1000);
	    setCapacitorPercentage(1);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec ) {
		int spec;
	    int w = 0;
	    int h = 0;
	    // Math.min compares the packed spec integers, mode bits included, and the one result feeds
	    // both width and height, so the view comes out square.
	    spec = Math.min(widthMeasureSpec, heightMeasureSpec);
	    
	    w = this.getMeasuredSize(spec, true);
	    h = this.getMeasuredSize(spec, false);
	    
	    mViewRect.set(0, 0, w, h);
	    setMeasuredDimension(w, h);
	}
	
	private int getMeasuredSize (final int spec, final boolean isWidth) {
	    int ret = 0;
	    int padding = 0;
	    int mode = MeasureSpec.getMode(spec);
	    int size = MeasureSpec.getSize(spec);

	    if ( isWidth )
	        padding = this.getPaddingLeft() + this.getPaddingRight();
	    else
	        padding = this.getPaddingTop() + this.getPaddingBottom();

	    // For an AT_MOST spec of 60 px with 10 px padding, the default 90 px is capped to 60 px.
	    if ( mode == MeasureSpec.EXACTLY ) {
	        ret = size;
	    } else {
	        if ( isWidth )
	            ret = padding + 80;
	        else
	            ret = padding + 80;

	        if ( mode == MeasureSpec.AT_MOST )
	            ret = Math.min(ret, size);
	    }

	    return ret;
	}
	
	/**
	 * Maps capacity to an odd row count, so 1500 gives 9 rows (27 units). A NaN capacity matches
	 * no branch and leaves the rows unchanged.
	 */
	public void setCapacitorCapcity(double capcity) {
		if (capcity < 200) {
			setRowQuantity(3);
		} else if (capcity < 400) {
			setRowQuantity(5);
		} else if (capcity < 1000) {
			setRowQuantity(7);
		} else if (capcity < 2000) {
			setRowQuantity(9);
		} else if (capcity < 6000) {
			setRowQuantity(11);
		} else if (capcity >= 6000) {
			setRowQuantity(13);
		}
	}
	
	public void setRowQuantity(int quantity) {
		// Rebuilding only on a real change avoids allocating a new cache bitmap for the same ring.
		if (mRowQuantity != quantity) {
			mRowQuantity = quantity;
			refreshCache();
		}
	}
	
	public void setCapacitorPercentage(double percentage) {
		// Not range-checked, and the cache is rebuilt even when the value is unchanged.
		mCapPercentage = percentage;
		refreshCache();
	}
	
	private void refreshCache() {
		// Example: 9 rows give 27 units, and at 0.5 the product 13.5 is rounded half-to-even by
		// rint to 14 emptied units.
		final int count = 3 * mRowQuantity;
		// The quantity to be emptied for capacitor
		final int emptyCount = (int) Math.rint(count * (1 - mCapPercentage));	
	
	    // getConfig can return null for some bitmaps, which is why ARGB_8888 is the fallback.
	    Bitmap.Config config = mBitmapCap[0].getConfig();
	    // Twice the cap height lets a cap spun about its bottom center stay inside the square.
	    int w = mBitmapCap[0].getHeight() * 2;
	    int h = w;
	    if (config == null) {
	    	config = Bitmap.Config.ARGB_8888;
	    }
	    mTempBitmap = Bitmap.createBitmap(w, h, config);
	    float rotateAngle = 360f / mRowQuantity;
	    float currentAngle = 0;		// Degrees
	    Canvas canvas = new Canvas(mTempBitmap);
	    canvas.save();
	    // Shifts the cap so that its bottom-center pivot lands on the square's center at (height,
	    // height).
	    canvas.translate(mBitmapCap[0].getHeight() - mBitmapCap[0].getWidth() / 2, 0);
	    for (int i = 0; i < mRowQuantity; i++) {
	    	// setRotate replaces the previous matrix each pass; on the canvas positive angles turn
	    	// clockwise, so rows advance clockwise from the top.
	    	mTempMatrix.setRotate(currentAngle, mBitmapCap[0].getWidth() / 2, mBitmapCap[0].getHeight());
	    	// The inner test picks the one row that holds the boundary. With 14 emptied units,
	    	// rows 0–3 draw bitmap 0, row 4 (12 < 14, 12 − 14 = −2) uses state 14 % 3 = 2 and
	    	// draws bitmap 1, and rows 5 and up draw bitmap 3.
	    	if (i * 3 < emptyCount) {
	    		if (i * 3 - emptyCount > -3) {
	    			// State is 1 or 2 here, because a multiple of three never reaches this branch.
	    			final int state = emptyCount % (mBitmapCap.length - 1);
	    			canvas.drawBitmap(mBitmapCap[mBitmapCap.length - state - 1], mTempMatrix, mTempPaint);
	    		} else {
	    			canvas.drawBitmap(mBitmapCap[0], mTempMatrix, mTempPaint);
	    		}
	    	} else {
	    		canvas.drawBitmap(mBitmapCap[3], mTempMatrix, mTempPaint);
	    	}
	    	currentAngle += rotateAngle;
	    }
	    mTempBitmapRect.set(0, 0, w, h);
	    canvas.restore();
	    // Needed so onDraw picks up the new cache.
	    invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mTempBitmap, mTempBitmapRect, mViewRect, mTempPaint);
		super.onDraw(canvas);
	}
}
