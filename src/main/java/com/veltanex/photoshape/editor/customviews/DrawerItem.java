/*
 * An immutable row for DrawerAdapter: every value is set in the constructor and only read back.
 */
package com.veltanex.photoshape.editor.customviews;

/** One row of the sticker drawer: its title, icon and, when counterVisible, its count. */
public class DrawerItem {
    private final String title;
    private final int icon;
    private final boolean counterVisible;
    /**
     * Kept as text and shown as is; DrawerAdapter hides it when counterVisible is false.
     */
    private final String count;

    public DrawerItem(String title, int icon, boolean counterVisible, String count) {
        this.title = title;
        this.icon = icon;
        this.counterVisible = counterVisible;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isCounterVisible() {
        return counterVisible;
    }

    public String getCount() {
        return count;
    }
}
