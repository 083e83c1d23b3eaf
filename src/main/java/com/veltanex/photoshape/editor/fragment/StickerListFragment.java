package com.veltanex.photoshape.editor.fragment;

/** One drawer category's stickers; StickerCategoryFragment does the work. */
public class StickerListFragment extends StickerCategoryFragment {
}
