// Stand-in for the GPUImage renderer's filter base class; the stand-in renderer draws no filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
