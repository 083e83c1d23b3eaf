/*
 * Shows each drawable id in the array as its own ImageView, reusing a recycled view when it is
 * one.
 */
package com.veltanex.photoshape.editor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** A list of drawable resources, one ImageView each. */
public class PicassoIconAdapter extends BaseAdapter {
    private final Context context;
    private final Integer[] images;

    public PicassoIconAdapter(Context context, Integer[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is ignored, and a new ImageView is made.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
                : new ImageView(context);
        // adjustViewBounds lets the view take the drawable's aspect.
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(images[position]);
        return imageView;
    }
}
