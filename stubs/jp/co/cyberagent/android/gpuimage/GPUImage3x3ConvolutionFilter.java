// Stand-in for one of the GPUImage renderer's filters; the stand-in renderer draws no filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {

    public GPUImage3x3ConvolutionFilter() {
    }
}
