// Stand-in for one of the GPUImage renderer's filters; the stand-in renderer draws no filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {

    public GPUImageSepiaFilter() {
    }
}
