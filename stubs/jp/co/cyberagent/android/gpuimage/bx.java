// Stand-in for one of the GPUImage renderer's filters; the stand-in renderer draws no filter.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class bx extends ac {

    public bx(PointF center, float[] color, float start, float end) {
    }
}
