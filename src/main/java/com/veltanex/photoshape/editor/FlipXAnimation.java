/*
 * Animation that turns a view about its horizontal center line over 300 ms and, at the halfway
 * point, hides one view and shows another, so the second looks like the back face. initialize must
 * run before applyTransformation, since it creates the Camera and sets the pivot.
 */
package com.veltanex.photoshape.editor;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that flips the view around its X axis.
 * The source view is hidden and the target view shown once the flip passes its halfway point.
 */
public class FlipXAnimation extends Animation {
    private Camera camera;

    private View fromView;
    private View toView;

    private float pivotX;
    private float pivotY;

    public FlipXAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;

        setDuration(300);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final double pi = Math.PI;
        // Maps time 0..1 to 0..180 degrees; e.g. 0.25 gives 45.
        double degreesInRadians = interpolatedTime * pi;

        float degrees = (float) (degreesInRadians * 180.0 / pi);

        if (interpolatedTime >= 0.5f) {
            // From halfway on, the angle runs from -90 back to 0 instead of past 90, so the new
            // view ends unmirrored; e.g. 0.75 gives 135 - 180 = -45.
            degrees -= 180.f;
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }

        final Matrix matrix = t.getMatrix();

        camera.save();
        camera.rotateX(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moves the pivot to the origin before the rotation and back after, so the turn is about
        // the view center.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Integer division; a width of 101 gives a pivot of 50.
        pivotX = width / 2;
        pivotY = height / 2;
        camera = new Camera();
    }

}
