/*
 * Applies its settings to the TextView in one apply call; the constructor only stores them.
 */
package com.veltanex.photoshape.editor.helper;

import android.view.Gravity;
import android.widget.TextView;

/** Gives the text a Typeface style (0 is NORMAL), centres it and wraps it within layoutSize. */
public class TextStyleHelper {
    private final TextView textView;
    private final int style;
    private final int layoutSize;

    public TextStyleHelper(TextView textView, int style, int layoutSize) {
        this.textView = textView;
        this.style = style;
        this.layoutSize = layoutSize;
    }

    public void apply() {
        // Passing the current typeface keeps its family and changes only the style.
        textView.setTypeface(textView.getTypeface(), style);
        textView.setGravity(Gravity.CENTER);
        // layoutSize is in pixels.
        textView.setMaxWidth(layoutSize);
    }
}
