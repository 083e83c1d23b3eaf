/*
 * Custom view that draws one bitmap the user drags with one finger and scales and rotates with
 * two. onTouch feeds each event to a PointerTracker, folds the change into the shared position,
 * scale and rotation fields, then invalidates; onDraw rebuilds the matrix from those fields on
 * every frame. Scale and rotation change by the step between consecutive events, not from the
 * gesture start.
 */
package com.veltanex.photoshape.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.veltanex.photoshape.editor.customviews.PointerTracker;
import com.veltanex.photoshape.editor.customviews.TouchPoint;

public class StickerView2 extends View implements View.OnTouchListener {
    private Matrix matrix = new Matrix();
    private final Bitmap bitmap;
    private final int bitmapWidth;
    private final int bitmapHeight;
    /**
     * View coordinates of the bitmap center; set to the view center on the first draw.
     */
    private TouchPoint position = new TouchPoint();
    private float scale = 1;
    /**
     * Radians, converted to degrees in onDraw.
     */
    private float rotation = 0;
    private PointerTracker pointerTracker = new PointerTracker(2);
    private boolean centered = false;


    private TouchPoint touchPoint1 = null;
    private TouchPoint touchPoint2 = null;
    private TouchPoint startPoint1 = null;
    private TouchPoint startPoint2 = null;

    /**
     * Radians to degrees; e.g. pi/2 gives 90.
     */
    private static float toDegrees(float in) {
        return (float) ((in * 180.0) / Math.PI);
    }

    public StickerView2(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();
        this.setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Start with the sticker centered in the view.
        if (!centered) {
            // Done here rather than in the constructor because the view has no size until it is
            // laid out.
            int width = this.getWidth();
            int height = this.getHeight();
            position.set(width / 2, height / 2);
            centered = true;
        }

        Paint paint = new Paint();

        // Note that no antialias of filtering is enabled.

        // Translate the bitmap by half its width and height so it is centered
        // on the origin.
        // Rotate it about the origin.
        // Scale it about the origin.
        // Translate it to the new origin specified by the user.
        matrix.reset();
        // Order matters since each post step applies after the previous one: for a 200x100 bitmap,
        // scale 2, no rotation and position (300, 400), the corner (0, 0) goes to (-100, -50),
        // then (-200, -100), then (100, 300).
        matrix.postTranslate(-bitmapWidth / 2.0f, -bitmapHeight / 2.0f);
        matrix.postRotate(toDegrees(rotation));
        matrix.postScale(scale, scale);
        matrix.postTranslate(position.getX(), position.getY());

        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touchPoint1 = null;
        touchPoint2 = null;
        startPoint1 = null;
        startPoint2 = null;
        try {
        pointerTracker.update(event);
        if (pointerTracker.getPointerCount() == 1) {
            touchPoint1 = pointerTracker.getCurrentPoint(0);
            startPoint1 = pointerTracker.getStartPoint(0);
            // One finger drags: the pointer's step is added to position.
            TouchPoint delta = pointerTracker.getDelta(0);
            position.add(delta);
        }
        else if (pointerTracker.getPointerCount() == 2) {
            touchPoint1 = pointerTracker.getCurrentPoint(0);
            startPoint1 = pointerTracker.getStartPoint(0);

            touchPoint2 = pointerTracker.getCurrentPoint(1);
            startPoint2 = pointerTracker.getStartPoint(1);

            // Vector between the two pointers now and at the previous event; the ratio of their
            // lengths gives the step scale, e.g. 120 / 100 multiplies scale by 1.2.
            TouchPoint delta1 = pointerTracker.getVector(0, 1);
            TouchPoint delta2 = pointerTracker.getPreviousVector(0, 1);

            float distance1 = delta1.length();
            float distance2 = delta2.length();

            // Skips scaling when the two pointers previously coincided, which would divide by
            // zero.
            if (distance2 != 0.0)
            {
                scale *= (distance1 / distance2);
            }

            rotation -= TouchPoint.angleBetween(delta1, delta2);
        }

        invalidate();
        } catch (Throwable t)
        {
            // ignore
        }
        // Returning true consumes the event so the view keeps getting the rest of the gesture.
        return true;
    }
};
