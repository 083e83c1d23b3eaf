/*
 * A mutable pair of floats, used both as a position and as the difference of two positions.
 */
package com.veltanex.photoshape.editor.customviews;

/**
 * A point or vector in view pixels, as StickerView2 and PointerTracker use it.
 */
public class TouchPoint {
    private float x;
    private float y;

    /**
     * Starts at (0, 0).
     */
    public TouchPoint() {
    }

    public TouchPoint(float x, float y) {
        set(x, y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Changes this point in place.
     */
    public void add(TouchPoint other) {
        x += other.x;
        y += other.y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float length() {
        return (float) Math.hypot(x, y);
    }

    /**
     * The turn in radians from a to b, in (-PI, PI]. With y pointing down, a clockwise turn on the
     * screen from a to b is positive, so angleBetween(current, previous) is negative for it.
     */
    public static float angleBetween(TouchPoint a, TouchPoint b) {
        double angle = Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x);
        // Wraps the raw difference back into range. With a at 2.967 radians and b at -2.967, the
        // difference is -5.934, which is at most -PI, so adding 2 * PI gives 0.349, the short way
        // round.
        if (angle > Math.PI) {
            angle -= 2 * Math.PI;
        } else if (angle <= -Math.PI) {
            angle += 2 * Math.PI;
        }
        return (float) angle;
    }
}
