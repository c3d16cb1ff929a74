package com.syrizo.ess.util;

import android.content.Context;

public class DensityUtil {
    /**
     * Converts dp to whole pixels for the display's density, rounding to the nearest pixel.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
