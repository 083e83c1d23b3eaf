// Stand-in for one of the GPUImage renderer's filters; the stand-in renderer draws no filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {

    /**
     * The hue is ignored here; GPUImage's filter keeps it for its shader.
     */
    public GPUImageHueFilter(float hue) {
    }
}
