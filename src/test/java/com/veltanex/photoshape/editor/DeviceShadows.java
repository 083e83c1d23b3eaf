/*
 * Holds Robolectric shadow classes. Each nested class names one platform class in @Implements, and
 * its @Implementation methods take the place of that class's methods in tests that load it.
 */
package com.veltanex.photoshape.editor;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.DrawableInflater;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;

/** Where Robolectric does not do what a device does, these do it (robolectric.properties). */
public class DeviceShadows {

    /** Robolectric hands back a blank 100x100 bitmap here; the platform decodes the stream. */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws Exception {
            // decodeStream returns null when the stream holds no image, so a test gets null
            // instead of a blank bitmap.
            return BitmapFactory.decodeStream(resolver.openInputStream(uri));
        }
    }

    /**
     * AppCompat's resources load framework drawables by class name through the system class
     * loader, which holds the framework on a device but not under Robolectric; the share screen's
     * loading spinner needs one, so it is loaded where the framework is.
     */
    @Implements(Resources.class)
    public static class FrameworkDrawables extends ShadowResources {
        /**
         * Robolectric fills this with the Resources instance being shadowed.
         */
        @RealObject
        Resources resources;

        @Implementation
        protected DrawableInflater getDrawableInflater() {
            // Under Robolectric, Resources.class.getClassLoader() is the loader that holds the
            // framework classes.
            return new DrawableInflater(resources, Resources.class.getClassLoader());
        }
    }
}
