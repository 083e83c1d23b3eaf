/*
 * Turns a stream of MotionEvents into per-finger positions for gesture code. update must get every
 * event of a gesture, in order, and the getters read slots 0 to getPointerCount() - 1.
 */
package com.veltanex.photoshape.editor.customviews;

import android.view.MotionEvent;

/**
 * Follows up to maxPointers fingers: where each went down, where it was at the previous event and
 * where it is now. A finger going down or up starts every remaining finger afresh, so the view
 * does not jump.
 */
public class PointerTracker {
    private final int maxPointers;
    private final TouchPoint[] startPoints;
    private final TouchPoint[] previousPoints;
    private final TouchPoint[] currentPoints;
    /**
     * How many slots hold valid points; it is 0 after UP or CANCEL.
     */
    private int pointerCount;

    public PointerTracker(int maxPointers) {
        this.maxPointers = maxPointers;
        startPoints = new TouchPoint[maxPointers];
        previousPoints = new TouchPoint[maxPointers];
        currentPoints = new TouchPoint[maxPointers];
    }

    public void update(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            // Slot i is read from event index i. A move never raises the count, since only a down
            // can add a finger.
            pointerCount = Math.min(pointerCount, event.getPointerCount());
            for (int i = 0; i < pointerCount; i++) {
                // The old current point moves to previous before the new one is read, so getDelta
                // covers just this event.
                previousPoints[i] = currentPoints[i];
                currentPoints[i] = new TouchPoint(event.getX(i), event.getY(i));
            }
            return;
        }
        pointerCount = 0;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            return;
        }
        // On POINTER_UP the event still lists the lifting finger, so its index is skipped. With
        // three fingers and index 1 lifting, slots 0 and 1 get indices 0 and 2, and the count
        // becomes 2. Fingers past maxPointers are left out.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        for (int i = 0; i < event.getPointerCount() && pointerCount < maxPointers; i++) {
            if (i != lifted) {
                TouchPoint point = new TouchPoint(event.getX(i), event.getY(i));
                // All three arrays get the same object, so every delta starts at zero. Changing a
                // returned point through set or add would change all three.
                startPoints[pointerCount] = point;
                previousPoints[pointerCount] = point;
                currentPoints[pointerCount] = point;
                pointerCount++;
            }
        }
    }

    public int getPointerCount() {
        return pointerCount;
    }

    public TouchPoint getCurrentPoint(int index) {
        return currentPoints[index];
    }

    public TouchPoint getStartPoint(int index) {
        return startPoints[index];
    }

    /** How far the pointer moved since the previous event. */
    public TouchPoint getDelta(int index) {
        return difference(previousPoints[index], currentPoints[index]);
    }

    /** From pointer from to pointer to, now. */
    public TouchPoint getVector(int from, int to) {
        return difference(currentPoints[from], currentPoints[to]);
    }

    /** From pointer from to pointer to, at the previous event. */
    public TouchPoint getPreviousVector(int from, int to) {
        return difference(previousPoints[from], previousPoints[to]);
    }

    private static TouchPoint difference(TouchPoint from, TouchPoint to) {
        return new TouchPoint(to.getX() - from.getX(), to.getY() - from.getY());
    }
}
