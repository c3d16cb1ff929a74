/*
 * Paints a fading dark strip over its children, starting mShadowTopOffset pixels from the top;
 * setShadowTopOffset moves it and redraws.
 */
package com.syrizo.ess.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws a shadow over its content, just below a top offset (the bottom of the
 * app bar above it).
 */
public class DrawShadowFrameLayout extends FrameLayout {

    private static final int SHADOW_HEIGHT_DP = 4;

    private final Paint mShadowPaint = new Paint();
    private final int mShadowHeight;
    private int mShadowTopOffset;

    public DrawShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels: at density 2.0, 4 dp gives 8 px, and the cast drops any fraction.
        mShadowHeight = (int) (SHADOW_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        // The gradient runs from translucent black at y 0 to transparent at the shadow height, the
        // same span as the rectangle drawn.
        mShadowPaint.setShader(new LinearGradient(0, 0, 0, mShadowHeight, 0x33000000, 0, Shader.TileMode.CLAMP));
        // Clears the will-not-draw flag, so the overridden draw runs for this layout.
        setWillNotDraw(false);
    }

    public void setShadowTopOffset(int shadowTopOffset) {
        mShadowTopOffset = shadowTopOffset;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first, so the shadow lies over them.
        super.draw(canvas);
        canvas.save();
        // The translation also moves the gradient's origin, so the fade starts at the offset.
        canvas.translate(0, mShadowTopOffset);
        canvas.drawRect(0, 0, getWidth(), mShadowHeight, mShadowPaint);
        canvas.restore();
    }
}
