/*
 * Activity that lists ten sticker categories in a navigation drawer and shows the chosen category
 * as a fragment in a content frame. onCreate builds the drawer rows from resource arrays, wires
 * the row click listener and the action-bar drawer toggle, selects the first category on a fresh
 * start and then opens the drawer. selectItem swaps the fragment, checks the row and sets the
 * title, and the toggle callbacks switch the title between that category title and the activity
 * title. Pressing Back returns RESULT_OK with the launching intent.
 */
package com.veltanex.photoshape.editor;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltanex.photoshape.editor.adapter.DrawerAdapter;
import com.veltanex.photoshape.editor.customviews.DrawerItem;
import com.veltanex.photoshape.editor.fragment.StickerCategory0Fragment;
import com.veltanex.photoshape.editor.fragment.StickerCategory4Fragment;
import com.veltanex.photoshape.editor.fragment.StickerCategoryFragment;
import com.veltanex.photoshape.editor.fragment.StickerCollectionFragment;
import com.veltanex.photoshape.editor.fragment.StickerListFragment;
import com.veltanex.photoshape.editor.fragment.StickerPackFragment;
import com.veltanex.photoshape.editor.fragment.StickerPageFragment;
import com.veltanex.photoshape.editor.fragment.StickerResultFragment;
import com.veltanex.photoshape.editor.fragment.StickerSetFragment;
import com.veltanex.photoshape.editor.fragment.StickerTabFragment;

import java.util.ArrayList;

public class StudioChooseStickerActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * currentTitle is the selected category's title, shown while the drawer is closed;
     * originalTitle is the activity title, shown while it is open.
     */
    private CharSequence currentTitle;
    private CharSequence originalTitle;

    private String[] navItemTitles;
    private TypedArray navItemIcons;
    private ArrayList<DrawerItem> drawerItems;
    private DrawerAdapter drawerAdapter;

    /**
     * Both are indexed by drawer position in selectItem, so each needs an entry for positions 0
     * through 9 in the same order as the drawer titles.
     */
    private String[] stickerCategories;
    private int[] stickerCounts;

    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_dailog);

        stickerCategories = getResources().getStringArray(R.array.stickers_categories);
        stickerCounts = getResources().getIntArray(R.array.num_of_stickers);

        currentTitle = originalTitle = getTitle();
        navItemTitles = getResources().getStringArray(R.array.nav_drawer_items);
        navItemIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.list);

        drawerItems = new ArrayList<DrawerItem>();
        // The ten rows are built by index from the title and icon arrays; an index with no icon
        // resource yields -1.
        drawerItems.add(new DrawerItem(navItemTitles[0], navItemIcons.getResourceId(0, -1), true, "125"));
        drawerItems.add(new DrawerItem(navItemTitles[1], navItemIcons.getResourceId(1, -1), true, "25"));
        drawerItems.add(new DrawerItem(navItemTitles[2], navItemIcons.getResourceId(2, -1), true, "20"));
        drawerItems.add(new DrawerItem(navItemTitles[3], navItemIcons.getResourceId(3, -1), true, "28"));
        drawerItems.add(new DrawerItem(navItemTitles[4], navItemIcons.getResourceId(4, -1), true, "36"));
        drawerItems.add(new DrawerItem(navItemTitles[5], navItemIcons.getResourceId(5, -1), true, "700"));
        drawerItems.add(new DrawerItem(navItemTitles[6], navItemIcons.getResourceId(6, -1), true, "79"));
        drawerItems.add(new DrawerItem(navItemTitles[7], navItemIcons.getResourceId(7, -1), true, "25"));
        drawerItems.add(new DrawerItem(navItemTitles[8], navItemIcons.getResourceId(8, -1), true, "11"));
        drawerItems.add(new DrawerItem(navItemTitles[9], navItemIcons.getResourceId(9, -1), true, "9"));

        // Recycled once the icon ids are read, so navItemIcons must not be read after this point.
        navItemIcons.recycle();

        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        drawerAdapter = new DrawerAdapter(getApplicationContext(), drawerItems);
        drawerList.setAdapter(drawerAdapter);

        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));

        // Shows the home button that the drawer toggle uses as its open and close control.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Swaps the action bar title as the drawer moves, and invalidates the menu so
        // onPrepareOptionsMenu runs again and shows or hides the settings item.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View view) {
                actionBar.setTitle(currentTitle);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                actionBar.setTitle(originalTitle);
                invalidateOptionsMenu();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);

        // Only on a fresh start; after recreation the FragmentManager restores the fragment
        // already in the frame, so selecting here again would replace it with category 0.
        if (savedInstanceState == null) {
            selectItem(0);
        }

        // Runs after selectItem, which closes the drawer, so the activity opens with the drawer
        // showing over the first category; this also happens on recreation.
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; every other item goes
        // to the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the settings item while the drawer is open; R.menu.main must contain
        // action_settings or findItem returns null here.
        boolean isDrawerOpen = drawerLayout.isDrawerOpen(drawerList);
        menu.findItem(R.id.action_settings).setVisible(!isDrawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Forwards the tapped row's position straight to selectItem, so row order must match the cases
     * there.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    /**
     * Each position 0 to 9 picks its own fragment class and gets the same two arguments from the
     * resource arrays at that index, e.g. position 5 builds a StickerResultFragment with
     * stickerCategories[5] and stickerCounts[5]. Any other position leaves fragment null and only
     * logs an error.
     */
    private void selectItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new StickerCategory0Fragment();
                Bundle args0 = new Bundle();
                args0.putString("category", stickerCategories[position]);
                args0.putInt("totalStickers", stickerCounts[position]);
                fragment.setArguments(args0);
                break;
            case 1:
                fragment = new StickerCategoryFragment();
                Bundle args1 = new Bundle();
                args1.putString("category", stickerCategories[position]);
                args1.putInt("totalStickers", stickerCounts[position]);
                fragment.setArguments(args1);
                break;
            case 2:
                fragment = new StickerListFragment();
                Bundle args2 = new Bundle();
                args2.putString("category", stickerCategories[position]);
                args2.putInt("totalStickers", stickerCounts[position]);
                fragment.setArguments(args2);
                break;
            case 3:
                fragment = new StickerPageFragment();
                Bundle args3 = new Bundle();
                args3.putString("category", stickerCategories[position]);
                args3.putInt("totalStickers", stickerCounts[position]);
                fragment.setArguments(args3);
                break;
            case 4:
                fragment = new StickerCategory4Fragment();
                Bundle args4 = new Bundle();
                args4.putString("category", stickerCategories[position]);
                args4.putInt("totalStickers", stickerCounts[position]);
                fragment.setArguments(args4);
                break;
            case 5:
                fragment = new StickerResultFragment();
                Bundle args5 = new Bundle();
                args5.putString("category", stickerCategories[position]);
                args5.putInt("totalStickers", stickerCounts[position]);
                fragment.setArguments(args5);
                break;
            case 6:
                fragment = new StickerTabFragment();
                Bundle args6 = new Bundle();
                args6.putString("category", stickerCategories[position]);
                args6.putInt("totalStickers", stickerCounts[position]);
                fragment.setArguments(args6);
                break;
            case 7:
                fragment = new StickerSetFragment();
                Bundle args7 = new Bundle();
                args7.putString("category", stickerCategories[position]);
                args7.putInt("totalStickers", stickerCounts[position]);
                fragment.setArguments(args7);
                break;
            case 8:
                fragment = new StickerPackFragment();
                Bundle args8 = new Bundle();
                args8.putString("category", stickerCategories[position]);
                args8.putInt("totalStickers", stickerCounts[position]);
                fragment.setArguments(args8);
                break;
            case 9:
                fragment = new StickerCollectionFragment();
                Bundle args9 = new Bundle();
                args9.putString("category", stickerCategories[position]);
                args9.putInt("totalStickers", stickerCounts[position]);
                fragment.setArguments(args9);
                break;
            default:
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            // replace removes the fragment shown before and nothing is added to the back stack, so
            // Back leaves the activity instead of returning to an earlier category.
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
            // Marks the row as checked and scrolls to it so the drawer highlights the current
            // category.
            drawerList.setItemChecked(position, true);
            drawerList.setSelection(position);
            // Goes through the override below, which also stores the title in currentTitle for the
            // drawer-closed callback.
            setTitle(navItemTitles[position]);
            // Closing the drawer reveals the fragment just committed.
            drawerLayout.closeDrawer(drawerList);
        } else {
            Log.e("StudioMainActivity", "Error in creating fragment");
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps currentTitle in step with the shown title so onDrawerClosed restores it.
        currentTitle = title;
        getSupportActionBar().setTitle(currentTitle);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or it does not
        // reach the caller.
        setResult(RESULT_OK, getIntent());
        super.onBackPressed();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the saved state is restored, so the toggle icon matches whether the drawer
        // is open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the toggle so its indicator is updated.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
