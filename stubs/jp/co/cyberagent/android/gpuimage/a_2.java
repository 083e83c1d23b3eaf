// Stand-in for the GPUImage renderer (jp.co.cyberagent.android.gpuimage), which is not rebuilt
// here: it renders nothing and hands the callback one unchanged copy of the bitmap per filter,
// in the filters' order.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.util.List;

public class a_2 {

    public interface a<T> {
        void a(T result);
    }

    public static void a(Bitmap bitmap, List<ac> filters, a<Bitmap> callback) {
        for (ac filter : filters) {
            callback.a(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        }
    }
}
