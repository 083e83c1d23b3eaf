/*
 * Backs a list of DrawerItem rows. getCount and getItem read the list given to the constructor,
 * and getView fills drawer_list_item with one item's icon, title and count.
 */
package com.veltanex.photoshape.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.photoshape.editor.R;
import com.veltanex.photoshape.editor.customviews.DrawerItem;

import java.util.ArrayList;

/** The sticker drawer's rows: icon, title, and the count when the row shows one. */
public class DrawerAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's own list, not a copy; changes to it appear once the list view is told the data
     * changed.
     */
    private final ArrayList<DrawerItem> items;

    public DrawerAdapter(Context context, ArrayList<DrawerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view in the row, counter visibility included, is set on each
        // call. Leaving one out would show a value left over from another item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        DrawerItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
        TextView counter = (TextView) convertView.findViewById(R.id.counter);
        counter.setText(item.getCount());
        counter.setVisibility(item.isCounterVisible() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
