/*
 * Robolectric tests for LauncherActivity's start screen: the storage permission request, gallery
 * picks, camera capture, the rate and more-apps buttons and the quit dialog. A ContentProvider
 * registered under the "media" authority answers the launcher's media queries from static fields
 * that the tests set and read.
 */
package com.veltanex.photoshape.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /** Plays the gallery's media provider: one row with the picked file's path and size; none below size 0. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so values a test sets reach the provider instance Robolectric creates. Nothing
         * resets them between tests, so each test sets what it needs.
         */
        static long size;
        static String data;
        /**
         * The arg of the last call, which the camera test reads as the capture's output path.
         */
        static String scanned;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the _data and _size columns exist, whatever the projection asks for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "_size"});
            if (size >= 0) {
                cursor.addRow(new Object[]{data, size});
            }
            return cursor;
        }

        /** The platform asks the media provider to scan a camera file before the capture starts. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            // The returned Bundle carries a content URI under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ActivityController<LauncherActivity> controller;
    private LauncherActivity activity;
    private ShadowActivity shadow;

    @Before
    public void start() {
        // setup runs create, start and resume, so the permission request has already been made.
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        activity = controller.get();
        shadow = shadowOf(activity);
        // Registered after the activity has started, so only later queries reach it.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
    }

    @Test
    public void startAsksForStorageAndWritesScreen() throws Exception {
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Request code 1, with read storage first and write storage second.
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[1]);

        View screen = activity.getWindow().getDecorView();
        // The decor view is drawn at the size it was laid out at and written under target/screens;
        // only a non-empty file is checked.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/screens/launcher.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }

    @Test
    public void deniedPermissionShowsMessage() {
        // A denied result for request code 1 must show the permission_not_granted_msg toast.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_not_granted_msg), ShadowToast.getTextOfLatestToast());
    }

    private Intent pickFromGallery(long size) {
        // Sets what the provider's single row reports before the pick starts.
        MediaProvider.size = size;
        MediaProvider.data = "/sdcard/DCIM/picked.jpg";
        activity.findViewById(R.id.from_gallery_id).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);
        // The picked item's URI; the provider answers any query with the row set above.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The activity the launcher starts once it has the pick's result.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void galleryPickOpensEditorWithItsPath() {
        // With a size of 2048 the picked path is passed on as imagePath.
        Intent editor = pickFromGallery(2048);
        assertEquals(ShapeSecondActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/picked.jpg", editor.getStringExtra("imagePath"));
    }

    @Test
    public void emptyGalleryPickIsUnsupported() {
        // With size 0 the launcher shows "unsupported media file", and the next started intent is
        // a pick again.
        assertEquals(Intent.ACTION_PICK, pickFromGallery(0).getAction());
        assertEquals("unsupported media file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraCaptureOpensEditorWithTheFile() throws Exception {
        activity.findViewById(R.id.from_camera_id).performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(2, capture.requestCode);
        // The path the provider was asked to scan is the file the camera writes to.
        String output = MediaProvider.scanned;
        assertTrue(output.contains("Pictures/Hello Camera/IMG_"));
        // The camera app is in front while the start screen is made again, as on a rotation.
        activity = controller.recreate().get();
        shadow = shadowOf(activity);
        // A small JPEG is written where the camera would put the photo.
        try (FileOutputStream out = new FileOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result comes with no data intent, so the launcher must use the path it kept across
        // the recreate.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(output, shadow.getNextStartedActivity().getStringExtra("imagePath"));

        activity.findViewById(R.id.from_camera_id).performClick();
        // A cancelled capture shows a toast, and the next started intent is a capture again.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("User cancelled image capture", ShadowToast.getTextOfLatestToast());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void cameraWithoutItsFolderAsksForStorage() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File plainFile = new File(pictures, "plain");
        assertTrue(plainFile.createNewFile());
        // The camera folder becomes a link to a path under a plain file, so it can neither be used
        // nor created.
        Files.createSymbolicLink(new File(pictures, "Hello Camera").toPath(), new File(plainFile, "x").toPath());
        activity.findViewById(R.id.from_camera_id).performClick();
        // Something is still started for result, but not a capture.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadow.getNextStartedActivityForResult().intent.getAction());
        assertEquals(activity.getString(R.string.permission_not_granted_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateStoresFlagAndOpensStorePage() {
        activity.findViewById(R.id.img_rate).performClick();
        // The rate tap stores 1 under "rated" in the default preferences before the store page
        // opens.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("rated", 0));
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.veltanex.photoshape.editor", store.getDataString());
    }

    @Test
    public void moreAppsOpensDeveloperPage() {
        activity.findViewById(R.id.img_more).performClick();
        Intent page = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().contains("/store/apps/developer?id="));
    }

    @Test
    public void backKeyAsksBeforeQuitting() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // true means the key is consumed and a dialog appears instead of the app quitting.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The negative button keeps the activity open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pending main-looper work runs before the finish is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
