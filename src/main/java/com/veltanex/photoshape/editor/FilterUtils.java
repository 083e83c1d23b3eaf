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

import jp.co.cyberagent.android.gpuimage.a_2;
import jp.co.cyberagent.android.gpuimage.aa;
import jp.co.cyberagent.android.gpuimage.ac;
import jp.co.cyberagent.android.gpuimage.ad;
import jp.co.cyberagent.android.gpuimage.ae;
import jp.co.cyberagent.android.gpuimage.ah;
import jp.co.cyberagent.android.gpuimage.ak;
import jp.co.cyberagent.android.gpuimage.am;
import jp.co.cyberagent.android.gpuimage.au;
import jp.co.cyberagent.android.gpuimage.b;
import jp.co.cyberagent.android.gpuimage.ba;
import jp.co.cyberagent.android.gpuimage.bb;
import jp.co.cyberagent.android.gpuimage.bd;
import jp.co.cyberagent.android.gpuimage.bg;
import jp.co.cyberagent.android.gpuimage.bi;
import jp.co.cyberagent.android.gpuimage.bj;
import jp.co.cyberagent.android.gpuimage.bm;
import jp.co.cyberagent.android.gpuimage.bs;
import jp.co.cyberagent.android.gpuimage.bx;
import jp.co.cyberagent.android.gpuimage.bz;
import jp.co.cyberagent.android.gpuimage.g;
import jp.co.cyberagent.android.gpuimage.o;
import jp.co.cyberagent.android.gpuimage.q;
import jp.co.cyberagent.android.gpuimage.v;
import jp.co.cyberagent.android.gpuimage.y;

public class FilterUtils {
    static float defaultStrength = 6.f;
    static Bitmap sharedBitmap;

    // Renders the bitmap with each filter and adds every rounded result to results.
    public static void applyFilterChain(Bitmap inputBitmap, ac gpuImageFilter, final ArrayList results)
    {
        // filters decides which looks are produced. blendFilters is never added to filters and
        // only reaches rendering through the ad entry.
        LinkedList<ac> filters = new LinkedList<ac>();
        LinkedList<ac> blendFilters = new LinkedList<ac>();

        blendFilters.add(new q());
        blendFilters.add(new v());
        blendFilters.add(new ah());

        PointF centerPoint = new PointF();
        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;

        filters.add(new ah());
        filters.add(new am(50f));
        filters.add(new g(0.2f));
        filters.add(new bg(1.5f));
        filters.add(new q(1f));
        filters.add(new bd(1.5f, 1.0f, 1.0f));
        filters.add(new bd(1.0f, 1.5f, 1.0f));
        filters.add(new bd(1.0f, 1.0f, 1.5f));

        filters.add(new y());
        filters.add(new bj(1.6f));
        filters.add(new bb());
        filters.add(new bz(3000, 0.0f));
        filters.add(new aa(0.5f));
        filters.add(new ak(0.5f, 1f));

        filters.add(new au(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f}));
        filters.add(new bx(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f));

        filters.add(new bs());
        filters.add(new bi());
        filters.add(new ae(0.3f));
        filters.add(new o());

        filters.add(new ba());
        filters.add(new b());

      filters.add(new bm());
     filters.add(new ad(blendFilters));


        a_2.a(inputBitmap, filters, new a_2.a<Bitmap>() {
            @Override
            public void a(final Bitmap result) {
                // The rounded copy is made before recycle because roundCorners draws from result's
                // pixels, and drawing a recycled bitmap throws.
                Bitmap bitmap = roundCorners(result);
                if (result != null && !result.isRecycled()) {
                    result.recycle();
                    System.gc();
                }
                // The callback's own bitmap has been recycled, so results holds the only surviving
                // copy of each render.
                results.add(bitmap);
            }
        });

    }

    // Clips the bitmap to a rectangle with rounded corners.
    public static Bitmap roundCorners(Bitmap bitmap)
    {
        // ARGB_8888 gives an alpha channel so the cut corners can be transparent. The input bitmap
        // is left unchanged, and the caller owns both it and the returned copy.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only the alpha of this color matters: it forms the mask, and no gray appears in the
        // output.
        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        // Corner radius in pixels, the same for any bitmap size, so small bitmaps look more
        // rounded.
        float roundPx = 10;

        paint.setAntiAlias(true);
        // Clears to fully transparent so everything outside the rounded rectangle stays empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the destination is already opaque, which cuts the
        // bitmap to the rounded rectangle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
