/*
 * Robolectric tests for ImageRemake. Each one opens the screen on a 300x200 PNG, presses tool
 * buttons by their titles and checks the bitmap the ImageView then shows. One test also runs the
 * round trip from ShapeSecondActivity to this screen and back.
 */
package com.veltanex.photoshape.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageRemakeTest {
    /**
     * Eight titles, the same number the editor is checked to pass.
     */
    private static final String[] TOOLS = {"CROP", "ORIENTATION", "EFFECTS", "VINTAGE", "OVERLAY", "FRAMES", "BORDER", "RESET"};
    private ImageRemake tools;

    /** A 300x200 PNG: red on the left half, blue on the right. */
    @Before
    public void open() throws Exception {
        // Erased to blue, then columns 0 to 149 painted red.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int x = 0; x < 150; x++) {
            for (int y = 0; y < 200; y++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        File file = new File(android.os.Environment.getExternalStorageDirectory(), "halves.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().setData(Uri.fromFile(file)).putExtra("tool_title", TOOLS);
        // setup runs onCreate, so the tool buttons exist after this line.
        tools = Robolectric.buildActivity(ImageRemake.class, intent).setup().get();
    }

    /**
     * Clicks every button whose text equals the tool, then returns what the ImageView shows.
     */
    private Bitmap use(String tool) {
        LinearLayout bar = (LinearLayout) tools.findViewById(R.id.tools_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((Button) bar.getChildAt(i)).getText().equals(tool)) {
                bar.getChildAt(i).performClick();
            }
        }
        return shown();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) tools.findViewById(R.id.remake_image)).getDrawable()).getBitmap();
    }

    @Test
    public void roundTripFromEditorShowsReturnedImage() throws Exception {
        ShapeSecondActivity editor = ShapeSecondActivityTest.open(Photos.write("wide.jpg", 600, 300, Color.GREEN));
        editor.findViewById(R.id.shape_editor_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The editor's request code is 5, and its image travels through a file named
        // tempeditor.png.
        assertEquals(5, request.requestCode);
        assertTrue(request.intent.getData().getPath().endsWith("tempeditor.png"));
        assertEquals(8, request.intent.getStringArrayExtra("tool_title").length);

        tools = Robolectric.buildActivity(ImageRemake.class, request.intent).setup().get();
        // CROP keeps a square on the short side, so the editor's copy has a short side of 160.
        assertEquals(160, use("CROP").getWidth());
        tools.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(tools.isFinishing());
        Intent result = shadowOf(tools).getResultIntent();
        assertEquals(9, shadowOf(tools).getResultCode());
        // Hands code 9 and the result intent back to the editor as its activity result.
        shadowOf(editor).receiveResult(request.intent, 9, result);

        // Reads the photo view's private bitmap field to see what the editor took in.
        Bitmap edited = ReflectionHelpers.getField(ShapeSecondActivityTest.photoView(editor), "bitmap");
        assertEquals(160, edited.getWidth());
        assertEquals(160, edited.getHeight());
        // The returned file is expected to be gone once the editor has read it.
        assertFalse(new File(result.getData().getPath()).exists());
    }

    @Test
    public void eachToolEditsTheImage() {
        Bitmap first = shown();
        // A 300x200 image crops to its middle 200x200.
        assertEquals(200, use("CROP").getWidth());
        assertEquals(200, shown().getHeight());
        use("RESET");

        use("ORIENTATION");
        // Item 0 mirrors left-right: the red left half moves right, so (0, 0) turns blue and (299,
        // 0) red.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertEquals(Color.BLUE, shown().getPixel(0, 0));
        assertEquals(Color.RED, shown().getPixel(299, 0));
        use("ORIENTATION");
        // Item 1 mirrors top-bottom on top of that; column 0 stays blue.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals(Color.BLUE, shown().getPixel(0, 199));

        // (10, 10) is blue by now. Greyed, then scaled by 1 for red and 0.7 for blue, its red ends
        // above its blue.
        int sepia = use("VINTAGE").getPixel(10, 10);
        assertTrue(Color.red(sepia) > Color.blue(sepia));
        assertNotEquals(Color.BLUE, use("OVERLAY").getPixel(280, 100));
        // The frame width is 200 / 20 = 10, and the band covers rows 0 to 9, so (150, 0) changes.
        assertNotEquals(shown().getPixel(150, 0), use("FRAMES").getPixel(150, 0));
        Bitmap bordered = use("BORDER");
        // The margin is 300 / 20 = 15, giving 330x230 with white at the corner.
        assertTrue(bordered.getWidth() > 300 && bordered.getHeight() > 200);
        assertEquals(Color.WHITE, bordered.getPixel(0, 0));

        // RESET shows the bitmap loaded in onCreate, which matches the first one shown pixel for
        // pixel.
        assertTrue(first.sameAs(use("RESET")));
    }

    @Test
    public void flipsHideTheSourceViewFromHalfway() {
        // Checked for both axes: at time 250 the from view must be gone and the to view visible.
        for (boolean aboutX : new boolean[]{true, false}) {
            View from = new View(tools);
            View to = new View(tools);
            Animation flip = aboutX ? new FlipXAnimation(from, to) : new FlipYAnimation(from, to);
            flip.initialize(100, 100, 100, 100);
            flip.setStartTime(0);
            flip.getTransformation(250, new Transformation());
            assertEquals(View.GONE, from.getVisibility());
            assertEquals(View.VISIBLE, to.getVisibility());
        }
    }

    @Test
    public void effectsOfferOneRoundedResultPerFilter() {
        use("EFFECTS");
        LinearLayout effects = (LinearLayout) tools.findViewById(R.id.effects_bar);
        // Expects 24 previews, one for each result FilterUtils gives.
        assertEquals(24, effects.getChildCount());
        ImageView seventh = (ImageView) effects.getChildAt(7);
        Bitmap offered = ((BitmapDrawable) seventh.getDrawable()).getBitmap();
        // The corner is transparent, and (20, 100), in the red half, stays red.
        assertEquals(0, Color.alpha(offered.getPixel(0, 0)));
        assertEquals(Color.RED, offered.getPixel(20, 100));
        seventh.performClick();
        // The same object, not a copy, becomes the shown image.
        assertTrue(offered == shown());
    }
}
