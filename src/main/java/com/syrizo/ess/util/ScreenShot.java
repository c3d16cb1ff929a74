package com.syrizo.ess.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.widget.ScrollView;

import java.io.FileOutputStream;
import java.io.IOException;

import m.ess2.R;

public class ScreenShot {
    /**
     * Draws the whole content of the ScrollView, the part scrolled out of sight included, so the
     * height is the sum of its children's heights, on the window's background colour.
     */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, scrollView.getWidth()), Math.max(1, height),
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(ContextCompat.getColor(scrollView.getContext(), R.color.windowBackground));
        scrollView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG file at the absolute path, replacing any file there.
     */
    public static void saveBitmap(Bitmap bitmap, String absolutePath) throws IOException {
        FileOutputStream out = new FileOutputStream(absolutePath);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
