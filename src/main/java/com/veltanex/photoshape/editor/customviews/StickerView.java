/*
 * A FrameLayout that holds one StickerView2 child per addSticker call. FrameLayout draws its
 * children in order, so later stickers lie over earlier ones.
 */
package com.veltanex.photoshape.editor.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.veltanex.photoshape.editor.StickerView2;

/**
 * The layer over the photo that holds the stickers. Each sticker is a StickerView2, so it moves,
 * scales and turns like the photo does.
 */
public class StickerView extends FrameLayout {

    /**
     * Only the attribute constructor exists, so the layer is made by inflating a layout.
     */
    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the sticker centred in the layer; null params make it fill the layer. */
    public void addSticker(Bitmap sticker, ViewGroup.LayoutParams params) {
        StickerView2 stickerView = new StickerView2(getContext(), sticker);
        if (params == null) {
            addView(stickerView);
        } else {
            addView(stickerView, params);
        }
    }
}
