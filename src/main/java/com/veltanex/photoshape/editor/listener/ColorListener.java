/*
 * Receives AmbilWarnaDialog's two outcomes for one TextView.
 */
package com.veltanex.photoshape.editor.listener;

import android.widget.TextView;

import yuku.ambilwarna.AmbilWarnaDialog;

/** OK in the colour picker sets the chosen colour on the text; Cancel leaves it. */
public class ColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
    private final TextView textView;

    /** color is the one the picker starts from. */
    public ColorListener(TextView textView, int color) {
        this.textView = textView;
    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
        // The colour applies at once to the text.
        textView.setTextColor(color);
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {
    }
}
