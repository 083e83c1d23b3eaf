/*
 * Robolectric tests for the editor screen, which fits a photo from the imagePath extra into a
 * StickerView2 and lets the user add text, pick a font, colour and size, and move on to the share
 * screen. The @Before writes a 1000×500 blue JPEG and opens it. The static helpers open,
 * photoView, press, touch and drag are reused by StudioChooseStickerActivityTest. Private fields
 * of StickerView2 (bitmap, position, scale, rotation) are read by reflection, so renaming them
 * breaks these tests.
 */
package com.veltanex.photoshape.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltanex.photoshape.editor.customviews.TouchPoint;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShapeSecondActivityTest {
    private ShapeSecondActivity editor;
    /**
     * The text view whose text, typeface, colour and size the dialog tests check.
     */
    private TextView text;

    static ShapeSecondActivity open(File photo) {
        // A null photo puts a null imagePath extra into the intent, which is the missing-image
        // case.
        Intent intent = new Intent().putExtra("imagePath", photo == null ? null : photo.getPath());
        return Robolectric.buildActivity(ShapeSecondActivity.class, intent).setup().get();
    }

    static StickerView2 photoView(ShapeSecondActivity editor) {
        // Assumes the photo view is the frame's first child.
        return (StickerView2) ((FrameLayout) editor.findViewById(R.id.imageview_frame)).getChildAt(0);
    }

    static void press(int button) {
        // The dialog turns a button click into a handler message, so the listener and the
        // dismissal run only when the main looper is idled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void openBluePhoto() throws Exception {
        editor = open(Photos.write("wide.jpg", 1000, 500, Color.BLUE));
        text = (TextView) editor.findViewById(R.id.text_view);
    }

    @Test
    public void photoIsScaledToScreenWidthAndTurnedByExif() throws Exception {
        // The 1000×500 photo is fitted to the 320-pixel screen width: 500 × 320 / 1000 = 160.
        Bitmap shown = ReflectionHelpers.getField(photoView(editor), "bitmap");
        assertEquals(320, shown.getWidth());
        assertEquals(160, shown.getHeight());

        File turned = Photos.write("turned.jpg", 1000, 500, Color.BLUE);
        ExifInterface exif = new ExifInterface(turned.getPath());
        // ROTATE_90 swaps the fitted sides, giving 160×320.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shown = ReflectionHelpers.getField(photoView(open(turned)), "bitmap");
        assertEquals(160, shown.getWidth());
        assertEquals(320, shown.getHeight());
    }

    @Test
    public void missingOrBrokenImageClosesTheScreen() throws Exception {
        // A missing path closes the screen with a toast. A .jpg that is not a picture also closes
        // it, though its toast text is not checked.
        assertTrue(open(null).isFinishing());
        assertEquals("unsupported image file", ShadowToast.getTextOfLatestToast());
        File notAnImage = new File(editor.getCacheDir(), "notes.jpg");
        java.nio.file.Files.write(notAnImage.toPath(), "not a picture".getBytes());
        assertTrue(open(notAnImage).isFinishing());
    }

    static MotionEvent touch(int action, float... xy) {
        // Each x,y pair becomes one pointer with ids 0, 1, …; an odd trailing value is dropped by
        // the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both down time and event time are 0, and precision is 1 with no meta state, buttons,
        // device, edge flags, source or flags. Only the action and pointers matter to the view.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // A single MOVE between DOWN and UP, so the whole displacement arrives in one step.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, fromX, fromY));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, toX, toY));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, toX, toY));
    }

    @Test
    public void oneFingerDragsTwoFingersScaleAndTurnClockwise() {
        StickerView2 photo = photoView(editor);
        TouchPoint position = ReflectionHelpers.getField(photo, "position");
        float startX = position.getX();
        float startY = position.getY();
        // A one-finger drag from (100,100) to (130,120) moves position by exactly (30,20).
        drag(photo, 100, 100, 130, 120);
        assertEquals(startX + 30, position.getX(), 0.01);
        assertEquals(startY + 20, position.getY(), 0.01);

        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The action carries pointer index 1, marking the second finger. The two fingers start 100
        // apart.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // Spreading the fingers to 200 apart doubles their distance, so scale becomes 200 / 100 =
        // 2.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        assertEquals(2f, (float) ReflectionHelpers.getField(photo, "scale"), 0.001);
        // From pointing right to pointing down is a clockwise quarter turn on the screen.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 0, 150, 200));
        assertEquals(Math.PI / 2, (float) ReflectionHelpers.getField(photo, "rotation"), 0.001);
    }

    @Test
    public void addTextPutsTypedTextOnThePhoto() {
        // A non-zero height shows that setup() laid out the buttons before they are clicked.
        assertTrue(editor.findViewById(R.id.text_button).getHeight() > 0);
        editor.findViewById(R.id.text_button).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.shutter_text).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.add_txt)).setText("Hello");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Hello", text.getText().toString());

        // The edit button reopens the text dialog. Cancelling it keeps the earlier text even
        // though the field was changed.
        editor.findViewById(R.id.edit).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.add_txt)).setText("Gone");
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Hello", text.getText().toString());
    }

    @Test
    public void pickedFontIsTheAssetTypeface() {
        // Before a font is picked, the default typeface gives narrow i and wide W different
        // widths.
        assertNotEquals(text.getPaint().measureText("iiii"), text.getPaint().measureText("WWWW"), 0.5);
        editor.findViewById(R.id.font).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.list_style);
        assertEquals(8, list.getAdapter().getCount());
        // font_abc_1.ttf is a monospaced font: every letter is as wide as every other.
        list.performItemClick(null, 0, 0);
        assertEquals(text.getPaint().measureText("iiii"), text.getPaint().measureText("WWWW"), 0.01);
        // Picking a font also dismisses the list dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void colourPickerSetsTheTextColour() {
        editor.findViewById(R.id.color).performClick();
        // Confirming the picker without choosing anything sets the text to red.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.RED, text.getCurrentTextColor());
    }

    @Test
    public void seekBarSetsTextSizeFrom20To55() {
        editor.findViewById(R.id.size).performClick();
        SeekBar seekBar = (SeekBar) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Progress starts at 10. Setting 35 gives a size of 35 + 20 = 55, so size is progress plus
        // 20.
        assertEquals(10, seekBar.getProgress());
        seekBar.setProgress(35);
        assertEquals(55f, text.getTextSize(), 0.01);
    }

    @Test
    public void nextSavesTheSquareAndOpensShare() {
        editor.findViewById(R.id.text_button).performClick();
        // The text dialog is confirmed without typing anything before moving on.
        press(AlertDialog.BUTTON_POSITIVE);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_next));
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoShare_Activity.class.getName(), share.getComponent().getClassName());
        assertEquals("InstaShapes", share.getStringExtra("foldername"));
        assertTrue(share.getData().getPath().contains("/InstaShapes/"));
        Bitmap saved = BitmapFactory.decodeFile(share.getData().getPath());
        // The saved picture is a 320×320 square, while the fitted photo is only 320×160.
        assertEquals(320, saved.getWidth());
        assertEquals(320, saved.getHeight());
        // Row 10 falls outside the 160-high photo and shows the white background. Row 160 falls
        // inside the photo and shows blue.
        assertTrue(Photos.near(Color.WHITE, saved.getPixel(10, 10)));
        assertTrue(Photos.near(Color.BLUE, saved.getPixel(10, 160)));
    }

    @Test
    public void upClosesAndBackWithNoAdLeaves() {
        // InterstitialAd.isLoaded() always returns false here, so back finishes the screen without
        // showing anything first.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        ShapeSecondActivity other = open(null);
        // Home is reported as handled even on a screen that already finished for lack of an image
        // path.
        assertTrue(other.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    }
}
