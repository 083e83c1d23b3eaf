/*
 * Robolectric tests for the screen that shows a finished picture and lets the user save it, share
 * it, or send it to Facebook or Instagram. Each test opens the activity through open(), which
 * passes a file or content Uri with the extras picresolution 320 and foldername "InstaShapes" and
 * lets loading finish before any assertion. The @Before writes a 640×480 green JPEG to external
 * storage and opens it. Tests then click buttons and check the latest toast, the next started
 * intent, and whether the photo file is still on disk.
 */
package com.veltanex.photoshape.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoShareActivityTest {
    private File photo;
    private ActivityController<PhotoShare_Activity> controller;
    private PhotoShare_Activity share;

    private void open(File file) {
        open(Uri.fromFile(file));
    }

    /**
     * data may be null; the no-Uri test relies on that. setup() drives the activity to resumed and
     * visible, and idling the paused main looper runs whatever the load posted, such as AsyncTask
     * results, before share is read.
     */
    private void open(Uri data) {
        Intent intent = new Intent().setData(data).putExtra("picresolution", 320)
                .putExtra("foldername", "InstaShapes");
        controller = Robolectric.buildActivity(PhotoShare_Activity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        share = controller.get();
    }

    @Before
    public void openPhoto() throws Exception {
        // With this executor, an AsyncTask's background work runs at once on the calling thread.
        // Whatever it posts back to the main thread waits for the idle() in open().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        photo = Photos.write("shared.jpg", 640, 480, Color.GREEN);
        open(photo);
    }

    /**
     * Clicks the button, expects the next started activity to be a chooser, and returns the intent
     * wrapped inside it. That inner intent is where the action, package and stream are set.
     */
    private Intent sharedIntent(int button) {
        share.findViewById(button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsImageScaledAndTurned() throws Exception {
        // A non-zero height shows that setup() has laid out the views, not just inflated them.
        assertTrue(share.findViewById(R.id.finalimg).getHeight() > 0);
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.finalimg)).getDrawable()).getBitmap();
        // The 640×480 file is fitted to picresolution 320 and keeps its 4:3 shape: 480 × 320 / 640
        // = 240.
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());

        ExifInterface exif = new ExifInterface(photo.getPath());
        // ROTATE_270 swaps the two sides, so the same picture now shows as 240×320.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
        exif.saveAttributes();
        // The first screen is never destroyed, so its delete-on-leave step (see
        // leavingWithoutSaveDeletesTheFile) does not remove the photo before this reopen.
        open(photo);
        shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.finalimg)).getDrawable()).getBitmap();
        assertEquals(240, shown.getWidth());
        assertEquals(320, shown.getHeight());
    }

    /**
     * Checks that the screen refused the input: the expected toast is the latest one, and the
     * activity has called finish.
     */
    private void assertClosesWith(String message) {
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    @Test
    public void imageFiveOrFewerPixelsHighBrokenOrOtherFileIsNotSupported() throws Exception {
        // Eight rows at 640 wide become 320 × 8 / 640 = 4 rows at the 320 width, which the screen
        // rejects with the format message.
        open(Photos.write("strip.jpg", 640, 8, Color.GREEN));
        assertClosesWith("Image Format not supported .");
        // A .jpg name with text inside fails at decoding and gets the same format message.
        File broken = new File(photo.getParentFile(), "broken.jpg");
        java.nio.file.Files.write(broken.toPath(), "not a picture".getBytes());
        open(broken);
        assertClosesWith("Image Format not supported .");

        // The same bytes under a .txt name get a different message, so the file type is checked
        // before any decode is tried.
        File notes = new File(photo.getParentFile(), "notes.txt");
        assertTrue(broken.renameTo(notes));
        open(notes);
        assertClosesWith("Unsupported media file.");
    }

    @Test
    public void noUriOrNoPathInTheMediaRowIsNotSupported() {
        // With no data Uri at all the screen closes at once.
        open((Uri) null);
        assertClosesWith("Unsupported media file.");

        Robolectric.buildContentProvider(LauncherActivityTest.MediaProvider.class).create("media");
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // With data null the queried row has no file path, and the screen reports the file as
        // unsupported.
        LauncherActivityTest.MediaProvider.data = null;
        open(picked);
        assertClosesWith("Unsupported media file.");
        // Setting size to -1 while data is still null changes nothing: the message and the finish
        // stay the same.
        LauncherActivityTest.MediaProvider.size = -1;
        open(picked);
        assertClosesWith("Unsupported media file.");
    }

    @Test
    public void saveKeepsTheFileOnce() {
        // The first save shows the success toast. A second click on the same screen is refused
        // with the already-saved message.
        share.findViewById(R.id.save_btn).performClick();
        assertEquals("Image Saved successfully.", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.save_btn).performClick();
        assertEquals("Image already saved in SD card.", ShadowToast.getTextOfLatestToast());
        // Once saved, destroying the screen keeps the file.
        controller.pause().stop().destroy();
        assertTrue(photo.exists());
    }

    @Test
    public void leavingWithoutSaveDeletesTheFile() {
        // Without a save, destroying the screen removes the photo it was given.
        controller.pause().stop().destroy();
        assertFalse(photo.exists());
    }

    @Test
    public void shareSendsTheImageOrWritesItAgain() throws Exception {
        // While the photo still exists, it is shared directly as its own file Uri.
        Intent send = sharedIntent(R.id.share_btn);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Once the photo is deleted, sharing must write it again into a folder named by the
        // foldername extra. A plain file named InstaShapes blocks that folder, so the click starts
        // nothing.
        assertTrue(photo.delete());
        File folder = new File(photo.getParentFile(), "InstaShapes");
        assertTrue(folder.createNewFile());
        share.findViewById(R.id.share_btn).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        assertTrue(folder.delete());
        // With the blocking file removed, the share writes a new copy under /InstaShapes/ and
        // sends that copy's Uri instead of the original.
        Uri rewritten = sharedIntent(R.id.share_btn).getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotEquals(Uri.fromFile(photo), rewritten);
        assertTrue(rewritten.getPath().contains("/InstaShapes/"));
        assertTrue(new File(rewritten.getPath()).exists());
    }

    /**
     * Makes the shadow package manager resolve ACTION_SEND for image/jpeg to an activity with the
     * given package and class name.
     */
    private void addSendTarget(String packageName, String name) {
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = packageName;
        target.activityInfo.name = name;
        shadowOf(share.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), target);
    }

    @Test
    public void facebookAndInstagramNeedTheirApps() {
        // With neither app installed, each button only shows its not-installed toast.
        share.findViewById(R.id.fb).performClick();
        assertEquals("Facebook is not Installed", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.insta).performClick();
        assertEquals("Instagram is not Installed", ShadowToast.getTextOfLatestToast());

        // Installing the Instagram package is not enough on its own: with only another app's send
        // target registered, the click starts nothing.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(share.getPackageManager()).installPackage(instagram);
        addSendTarget("com.example.mail", "com.example.mail.SendActivity");
        share.findViewById(R.id.insta).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        // Once an ACTION_SEND target inside com.instagram.android exists, the chooser's inner
        // intent is pinned to that package and carries the photo's Uri.
        addSendTarget("com.instagram.android", "com.instagram.share.ShareHandlerActivity");
        Intent send = sharedIntent(R.id.insta);
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
