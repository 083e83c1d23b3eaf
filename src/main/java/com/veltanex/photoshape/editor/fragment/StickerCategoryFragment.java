/*
 * Builds a three-column GridView from the fragment's "category" and "totalStickers" arguments and
 * reports a tap to the host activity as its result. Both arguments must be set before the view is
 * created.
 */
package com.veltanex.photoshape.editor.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.veltanex.photoshape.editor.adapter.PicassoIconAdapter;

/**
 * A grid of one category's stickers, the drawables named category + number (1 to totalStickers).
 * Tapping one returns its "category" and 0-based "position" and closes the picker. The result
 * code is RESULT_FIRST_USER, since the editor reads a sticker only when the code is not RESULT_OK.
 */
public class StickerCategoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String category = getArguments().getString("category");
        int totalStickers = getArguments().getInt("totalStickers");
        Integer[] stickers = new Integer[totalStickers];
        // Names count from 1 while positions count from 0: with category "heart" and 3 stickers,
        // the ids for heart1 to heart3 sit at positions 0 to 2. getIdentifier gives 0 for a name
        // with no drawable.
        for (int i = 0; i < totalStickers; i++) {
            stickers[i] = getResources().getIdentifier(category + (i + 1), "drawable",
                    getActivity().getPackageName());
        }
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        grid.setAdapter(new PicassoIconAdapter(getActivity(), stickers));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("category", category);
                result.putExtra("position", position);
                // The result is set on the host before finish, so it is delivered when the
                // activity closes.
                getActivity().setResult(Activity.RESULT_FIRST_USER, result);
                getActivity().finish();
            }
        });
        return grid;
    }
}
