// Stand-in for one of the GPUImage renderer's filters; the stand-in renderer draws no filter.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {

    /**
     * All four arguments are ignored here; GPUImage's filter keeps them.
     */
    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
    }
}
