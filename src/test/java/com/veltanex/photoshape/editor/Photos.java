/*
 * Writes solid-colour test pictures into external storage for the activities to open, and compares
 * colours loosely, since a JPEG round trip shifts them slightly.
 */
package com.veltanex.photoshape.editor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes the photos that the tests hand to the app. */
final class Photos {

    static File write(String name, int width, int height, int color) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Names ending in .png are written as PNG and every other name as JPEG at quality 95.
            // JPEG pixels therefore come back only close to the requested colour, which is why
            // tests use near().
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** True where every channel of the two colours is within 16, as JPEG keeps them. */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }
}
