/*
 * Reads the display width in pixels for the current orientation.
 */
package com.veltanex.photoshape.editor.customviews;

import android.content.Context;

public class ScreenUtils {

    /** The side of the square editing area: the display width in pixels. */
    public static int getLayoutSize(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
