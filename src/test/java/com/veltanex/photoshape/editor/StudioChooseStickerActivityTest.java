/*
 * Robolectric tests for the sticker picker: a drawer list of ten categories sits over a
 * frame_container fragment whose view is a GridView of stickers. Choosing a drawer row swaps the
 * fragment and the title. Tapping a sticker finishes the picker with the category and position in
 * its result. The last test runs the whole path: editor, picker, result back into the editor, then
 * the sticker on the saved picture before and after a drag.
 */
package com.veltanex.photoshape.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.photoshape.editor.customviews.StickerView;
import com.veltanex.photoshape.editor.fragment.StickerCategory0Fragment;
import com.veltanex.photoshape.editor.fragment.StickerPageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StudioChooseStickerActivityTest {
    private StudioChooseStickerActivity picker;
    private DrawerLayout drawer;
    private ListView list;

    @Before
    public void open() {
        picker = Robolectric.setupActivity(StudioChooseStickerActivity.class);
        drawer = (DrawerLayout) picker.findViewById(R.id.drawer_layout);
        list = (ListView) picker.findViewById(R.id.list);
    }

    private static GridView stickers(StudioChooseStickerActivity picker) {
        // Uses the platform FragmentManager and assumes the fragment's root view is the GridView.
        return (GridView) picker.getFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    private void settle() {
        // Fifty 16 ms frames advance the clock by 800 ms. Calling computeScroll each frame moves
        // the drawer's slide forward, since no real drawing drives it in these tests.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void opensWithDrawerOverFirstCategory() {
        // The drawer starts open over the first category.
        assertTrue(drawer.isDrawerOpen(list));
        assertEquals(10, list.getAdapter().getCount());
        // Builds row 5 straight from the adapter, so its title and counter can be read without
        // scrolling the list.
        View row = list.getAdapter().getView(5, null, list);
        assertEquals("Texts", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("700", ((TextView) row.findViewById(R.id.counter)).getText().toString());
        // The first category is a StickerCategory0Fragment holding three stickers.
        assertTrue(picker.getFragmentManager().findFragmentById(R.id.frame_container) instanceof StickerCategory0Fragment);
        assertEquals(3, stickers(picker).getAdapter().getCount());
    }

    @Test
    public void drawerRowShowsCategoryAndHomeToggles() {
        list.performItemClick(null, 3, 3);
        // The fragment transaction commits asynchronously, so the looper must run before the
        // container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.getFragmentManager().findFragmentById(R.id.frame_container) instanceof StickerPageFragment);
        assertEquals("Flowers", picker.getSupportActionBar().getTitle().toString());
        // The drawer only counts as closed once its slide animation has finished.
        settle();
        assertFalse(drawer.isDrawerOpen(list));

        RoboMenu menu = new RoboMenu(picker);
        // The settings item is visible while the drawer is closed and hidden while it is open.
        // Home toggles the drawer open again.
        picker.onCreateOptionsMenu(menu);
        picker.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_settings).isVisible());
        picker.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle();
        assertTrue(drawer.isDrawerOpen(list));
        picker.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_settings).isVisible());
    }

    @Test
    public void tappedStickerIsReturnedAndBackReturnsNone() {
        stickers(picker).performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        // Sticker 1 of the first category comes back as category "love", position 1.
        assertEquals("love", shadow.getResultIntent().getStringExtra("category"));
        assertEquals(1, shadow.getResultIntent().getIntExtra("position", -1));
        // The tapped-sticker result is not RESULT_OK. Back, by contrast, gives RESULT_OK with no
        // position extra, so the caller can tell a pick from a back press.
        assertTrue(shadow.getResultCode() != Activity.RESULT_OK);

        StudioChooseStickerActivity other = Robolectric.setupActivity(StudioChooseStickerActivity.class);
        other.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        assertFalse(shadowOf(other).getResultIntent().hasExtra("position"));
    }

    @Test
    public void pickedStickerLandsOnThePhotoMovesAndIsSaved() throws Exception {
        // A 600×600 photo fits the 320-pixel width as a 320×320 square. The picker is started for
        // result with request code 105.
        ShapeSecondActivity editor = ShapeSecondActivityTest.open(Photos.write("photo.jpg", 600, 600, Color.BLUE));
        editor.findViewById(R.id.sticker_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(105, request.requestCode);

        // The picker is built from the very intent the editor started, and its result is handed
        // back through receiveResult, which delivers onActivityResult.
        StudioChooseStickerActivity chooser = Robolectric.buildActivity(StudioChooseStickerActivity.class, request.intent).setup().get();
        stickers(chooser).performItemClick(null, 1, 1);
        shadowOf(editor).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // Lets work the result posted finish before the sticker layer is counted.
        shadowOf(Looper.getMainLooper()).idle();
        StickerView layer = (StickerView) editor.findViewById(R.id.sticker_view);
        assertEquals(1, layer.getChildCount());
        // Pixel (0,0) of R.drawable.love2 is the colour the picked sticker shows on the saved
        // picture.
        int stickerColour = BitmapFactory.decodeResource(editor.getResources(), R.drawable.love2).getPixel(0, 0);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_next));
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(editor).getNextStartedActivity().getData().getPath());
        // The sticker first covers the centre, (160,160), of the 320×320 picture.
        assertTrue(Photos.near(stickerColour, saved.getPixel(160, 160)));

        // The events go straight to the sticker view, moving it 100 pixels to the right.
        ShapeSecondActivityTest.drag(layer.getChildAt(0), 160, 160, 260, 160);
        shadowOf(Looper.getMainLooper()).idle();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_next));
        saved = BitmapFactory.decodeFile(shadowOf(editor).getNextStartedActivity().getData().getPath());
        assertTrue(Photos.near(stickerColour, saved.getPixel(260, 160)));
        // After the move the sticker covers (260,160), and the centre shows the blue photo again.
        assertTrue(Photos.near(Color.BLUE, saved.getPixel(160, 160)));
    }
}
