package com.veltanex.photoshape.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
        Intent intent = new Intent().setData(Uri.fromFile(file)).putExtra("picresolution", 320)
                .putExtra("foldername", "InstaShapes");
        controller = Robolectric.buildActivity(PhotoShare_Activity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        share = controller.get();
    }

    @Before
    public void openPhoto() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        photo = Photos.write("shared.jpg", 640, 480, Color.GREEN);
        open(photo);
    }

    private Intent sharedIntent(int button) {
        share.findViewById(button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsImageScaledAndTurned() throws Exception {
        assertTrue(share.findViewById(R.id.finalimg).getHeight() > 0);
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.finalimg)).getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());

        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
        exif.saveAttributes();
        open(photo);
        shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.finalimg)).getDrawable()).getBitmap();
        assertEquals(240, shown.getWidth());
        assertEquals(320, shown.getHeight());
    }

    @Test
    public void imageFiveOrFewerPixelsHighOrOtherFileIsNotSupported() throws Exception {
        open(Photos.write("strip.jpg", 640, 8, Color.GREEN));
        assertEquals("Image Format not supported .", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());

        File notes = new File(photo.getParentFile(), "notes.txt");
        java.nio.file.Files.write(notes.toPath(), "not a picture".getBytes());
        open(notes);
        assertEquals("Unsupported media file.", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    @Test
    public void saveKeepsTheFileOnce() {
        share.findViewById(R.id.save_btn).performClick();
        assertEquals("Image Saved successfully.", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.save_btn).performClick();
        assertEquals("Image already saved in SD card.", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
        assertTrue(photo.exists());
    }

    @Test
    public void leavingWithoutSaveDeletesTheFile() {
        controller.pause().stop().destroy();
        assertFalse(photo.exists());
    }

    @Test
    public void shareSendsTheImageOrWritesItAgain() {
        Intent send = sharedIntent(R.id.share_btn);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));

        assertTrue(photo.delete());
        Uri rewritten = sharedIntent(R.id.share_btn).getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotEquals(Uri.fromFile(photo), rewritten);
        assertTrue(rewritten.getPath().contains("/InstaShapes/"));
        assertTrue(new File(rewritten.getPath()).exists());
    }

    @Test
    public void facebookAndInstagramNeedTheirApps() {
        share.findViewById(R.id.fb).performClick();
        assertEquals("Facebook is not Installed", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.insta).performClick();
        assertEquals("Instagram is not Installed", ShadowToast.getTextOfLatestToast());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(share.getPackageManager()).installPackage(instagram);
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.instagram.android";
        target.activityInfo.name = "com.instagram.share.ShareHandlerActivity";
        shadowOf(share.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), target);
        Intent send = sharedIntent(R.id.insta);
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
