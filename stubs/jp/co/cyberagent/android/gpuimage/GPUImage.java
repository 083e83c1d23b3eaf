// Stand-in for the GPUImage renderer (jp.co.cyberagent.android.gpuimage), which is not rebuilt
// here: it renders nothing and hands the listener one unchanged copy of the bitmap per filter,
// in the filters' order.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.util.List;

public class GPUImage {

    public interface ResponseListener<T> {
        void response(T item);
    }

    public static void getBitmapForMultipleFilters(Bitmap bitmap, List<GPUImageFilter> filters,
            ResponseListener<Bitmap> listener) {
        for (GPUImageFilter filter : filters) {
            listener.response(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        }
    }
}
