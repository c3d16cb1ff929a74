/*
 * Reads the current theme's actionBarSize attribute and returns it in whole pixels.
 */
package com.syrizo.ess.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import m.ess2.R;

public class UIUtils {
    private static final int[] RES_IDS_ACTION_BAR_SIZE = {R.attr.actionBarSize};

    /**
     * Calculates the Action Bar height in pixels.
     */
    public static int calculateActionBarSize(Context context) {
        // A missing context, theme or attribute array yields 0 instead of an exception.
        if (context == null) {
            return 0;
        }

        Resources.Theme curTheme = context.getTheme();
        if (curTheme == null) {
            return 0;
        }

        TypedArray att = curTheme.obtainStyledAttributes(RES_IDS_ACTION_BAR_SIZE);
        if (att == null) {
            return 0;
        }

        // getDimension converts the attribute to pixels, giving 0 when the theme does not set it.
        // The array is recycled before returning, and the cast drops the fraction, so 56.7 becomes
        // 56.
        float size = att.getDimension(0, 0);
        att.recycle();
        return (int) size;
    }
}
