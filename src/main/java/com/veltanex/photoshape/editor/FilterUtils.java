/*
 * Builds a fixed list of GPUImage filters, has the library render the input bitmap with each
 * entry, and passes every rendered bitmap to a listener. The listener clips it to rounded corners,
 * frees the unclipped copy and appends the clipped copy to the caller's list. roundCorners draws
 * the source through an opaque rounded-rectangle mask into a new ARGB_8888 bitmap.
 */
package com.veltanex.photoshape.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.LinkedList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.ba;
import jp.co.cyberagent.android.gpuimage.bb;
import jp.co.cyberagent.android.gpuimage.bm;
import jp.co.cyberagent.android.gpuimage.bs;

public class FilterUtils {
    static float defaultStrength = 6.f;
    static Bitmap sharedBitmap;

    // Renders the bitmap with each filter and adds every rounded result to results.
    public static void applyFilterChain(Bitmap inputBitmap, GPUImageFilter gpuImageFilter, final ArrayList results)
    {
        // filters decides which looks are produced. blendFilters is never added to filters and
        // only reaches rendering through the GPUImageFilterGroup entry.
        LinkedList<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        LinkedList<GPUImageFilter> blendFilters = new LinkedList<GPUImageFilter>();

        // Contrast, directional Sobel edge detection and grayscale run one after another inside a
        // single group entry, so together they give one output bitmap, not three.
        blendFilters.add(new GPUImageContrastFilter());
        blendFilters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
        blendFilters.add(new GPUImageGrayscaleFilter());

        // Normalized texture coordinates, so (0.5, 0.5) centers the vignette whatever the bitmap
        // size.
        PointF centerPoint = new PointF();
        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;

        // Each entry yields one rendered bitmap, so adding or removing an entry changes how many
        // bitmaps reach results.
        filters.add(new GPUImageGrayscaleFilter());
        filters.add(new GPUImageHueFilter(50f));
        filters.add(new GPUImageBrightnessFilter(0.2f));
        filters.add(new GPUImageSaturationFilter(1.5f));
        filters.add(new GPUImageContrastFilter(1f));
        // Red, green and blue multipliers; each of these three entries boosts one channel by half,
        // e.g. a red value of 0.4 becomes 0.6 in the first.
        filters.add(new GPUImageRGBFilter(1.5f, 1.0f, 1.0f));
        filters.add(new GPUImageRGBFilter(1.0f, 1.5f, 1.0f));
        filters.add(new GPUImageRGBFilter(1.0f, 1.0f, 1.5f));

        filters.add(new GPUImageEmbossFilter());
        filters.add(new GPUImageSharpenFilter(1.6f));
        filters.add(new bb());
        filters.add(new GPUImageWhiteBalanceFilter(3000, 0.0f));
        filters.add(new GPUImageExposureFilter(0.5f));
        filters.add(new GPUImageHighlightShadowFilter(0.5f, 1f));

        // Full intensity, tinted with the RGBA color given here.
        filters.add(new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f}));
        // Black vignette around the center point that starts at 0.3 and is fully dark by 0.75 of
        // the distance from it.
        filters.add(new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f));

        filters.add(new bs());
        filters.add(new GPUImageSepiaFilter());
        filters.add(new GPUImageGammaFilter(0.3f));
        filters.add(new GPUImageColorInvertFilter());

        filters.add(new ba());
        filters.add(new GPUImage3x3ConvolutionFilter());

      filters.add(new bm());
     filters.add(new GPUImageFilterGroup(blendFilters));


        GPUImage.getBitmapForMultipleFilters(inputBitmap, filters, new GPUImage.ResponseListener<Bitmap>() {
            @Override
            public void response(final Bitmap result) {
                // Clipping comes before recycling because roundCorners draws from result;
                // recycling first would leave no pixels to copy.
                Bitmap bitmap = roundCorners(result);
                if (result != null && !result.isRecycled()) {
                    // Frees the unclipped bitmap's pixel memory at once, since one full-size
                    // bitmap is created per filter.
                    result.recycle();
                    System.gc();
                }
                results.add(bitmap);
            }
        });

    }

    // Clips the bitmap to a rectangle with rounded corners.
    public static Bitmap roundCorners(Bitmap bitmap)
    {
        // ARGB_8888 keeps an alpha channel, which the transparent corners need.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only the alpha of this mask color matters, because SRC_IN below keeps the source's own
        // colors.
        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        // Corner radius in pixels on both axes, not scaled to the bitmap size.
        float roundPx = 10;

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent so only the rounded rectangle is opaque.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask is opaque, so the area outside the
        // rounded corners stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Using the same rect as source and destination copies the bitmap at one-to-one scale.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
