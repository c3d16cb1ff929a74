/*
 * Animates a loading scene on a translucent surface placed above the window. Two layers are
 * rotated into a cached bitmap, and a third is rotated on top of it on every frame. init decodes
 * the bitmaps and registers for surface callbacks. surfaceCreated shrinks the bitmaps to fit and
 * starts a drawing thread, and surfaceDestroyed interrupts that thread. The thread and the UI
 * callbacks share mBitmaps, mMatrix and mPaint, and frames are paced to about 9 ms.
 */
package com.syrizo.ess.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import m.ess2.R;

public class LoadingView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mHolder;
    private Thread mDrawThread;
    /**
     * Entries 0 and 1 are composed into the cached background. Entry 2 is drawn directly onto the
     * surface each frame.
     */
    private Bitmap[] mBitmaps;

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mBitmaps = new Bitmap[3];
        mBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.earth1);
        mBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.cloud);
        mBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.ship2);

        mHolder = getHolder();
        mHolder.addCallback(this);

        mPaint = new Paint();
        mMatrix = new Matrix();
        mPaint.setFlags(Paint.FILTER_BITMAP_FLAG);

        // Drawing on top with a translucent format lets pixels cleared to transparent show
        // whatever lies beneath the surface.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    private Paint mPaint;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // length is the smaller side of the view, and bitmaps are only ever scaled down, using
        // bitmap 0's height as the test. For example, in a 720x1280 view a 1000 px tall bitmap 0
        // makes all three 720x720.
        int length = getWidth() > getHeight() ? getHeight() : getWidth();
        if (length < mBitmaps[0].getHeight()) {
            for (int i = 0; i < mBitmaps.length; i++) {
                mBitmaps[i] = resizeImage(mBitmaps[i], length, length);
                System.gc();
            }
            // Bitmap 2 is rescaled from its square size to half height, for example from 720x720
            // to 720x360.
            mBitmaps[2] = resizeImage(mBitmaps[2], length, length / 2);
            System.gc();
        }
        // A fresh thread starts for each created surface, and surfaceDestroyed interrupts it.
        mDrawThread = new Thread(new DrawThread());
        mDrawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mDrawThread != null) {
            mDrawThread.interrupt();
        }
    }

    private Matrix mMatrix;

    private class DrawThread implements Runnable {
        /**
         * Rotation step in degrees per update for each layer (angles are the current ones). Layers
         * 0 and 1 update every 3rd frame; layer 2 updates every frame.
         */
        float steps[] = {-0.3f, -0.8f, 1.4f};
        float angles[] = new float[mBitmaps.length];
        int delayTime[] = new int[]{3, 3, 1};

        @Override
        public void run() {
            int count = 0;

            System.out.println(mBitmaps[0].getHeight());

            // This is a mutable ARGB_8888 copy the size of bitmap 0, so layers 0 and 1 can be
            // redrawn into it. Anything rotated outside its bounds is clipped.
            Bitmap bgCache = Bitmap.createBitmap(mBitmaps[0]).copy(Bitmap.Config.ARGB_8888, true);
            Canvas bgCacheCanvas = new Canvas(bgCache);

            while (!Thread.interrupted()) {
                long startTime = System.currentTimeMillis();
                Canvas canvas = mHolder.lockCanvas();
                // lockCanvas can return null while the surface is unavailable, in which case the
                // loop tries again.
                if (canvas == null) {
                    continue;
                }

                canvas.save();


                // Centres bitmap 0 in the view, raised by 20 px. Every later draw uses this
                // origin, so the cache and the top layer line up.
                canvas.translate(getWidth() / 2 - mBitmaps[0].getWidth() / 2, getHeight() / 2 - mBitmaps[0].getHeight() / 2 - 20);

                if (count % delayTime[0] == 0) {
                    // The cache is cleared to transparent first, otherwise earlier rotations would
                    // remain under the new ones.
                    bgCacheCanvas.drawColor(0x00ffffff, PorterDuff.Mode.CLEAR);

                    drawRoatedBitmap(bgCacheCanvas, mBitmaps[0], angles[0]);
                    drawRoatedBitmap(bgCacheCanvas, mBitmaps[1], angles[1]);
                    angles[0] += steps[0];
                    angles[1] += steps[1];
                }
                if (count % delayTime[1] == 0) {

                }
                if (count % delayTime[2] == 0) {
                    canvas.drawColor(0x00ffffff, PorterDuff.Mode.CLEAR);

                    canvas.drawBitmap(bgCache, 0, 0, mPaint);

                    // The pivot is the centre of bitmap 1, not of bitmap 2, so the top layer turns
                    // about that point.
                    mMatrix.setRotate(angles[2], mBitmaps[1].getWidth() / 2, mBitmaps[1].getHeight() / 2);
                    canvas.drawBitmap(mBitmaps[2], mMatrix, mPaint);

                    angles[angles.length - 1] += steps[steps.length - 1];
                }
                count++;


                canvas.restore();
                mHolder.unlockCanvasAndPost(canvas);

                // A frame that finishes in under 9 ms sleeps for the remainder, which caps the
                // rate near 111 frames per second. Slower frames start the next one at once.
                long usedTime = System.currentTimeMillis() - startTime;

                if (usedTime < 9) {
                    try {
                        Thread.sleep(9 - usedTime);
                    } catch (InterruptedException e) {
                        // The interrupt from surfaceDestroyed is cleared by sleep; set it again so
                        // the loop ends.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        /**
         * Rotates about the bitmap's own centre using the shared mMatrix, overwriting whatever it
         * held before.
         */
        private void drawRoatedBitmap(Canvas canvas, Bitmap bitmap, float degrees) {
            mMatrix.setRotate(degrees, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            canvas.drawBitmap(bitmap, mMatrix, mPaint);
        }
    }

    /**
     * Scales to exactly w by h without keeping the aspect ratio, and with filtering. For example,
     * 1000x800 to 500x500 uses scales of 0.5 and 0.625. The result is a new bitmap, and the source
     * is not recycled here.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) w) / width;
        float scaleHeight = ((float) h) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0,
                width, height, matrix, true);
    }
}
