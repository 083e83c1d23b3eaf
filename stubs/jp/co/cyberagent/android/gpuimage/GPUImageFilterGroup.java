// Stand-in for the GPUImage renderer's filter group, a filter made of a list of filters.
package jp.co.cyberagent.android.gpuimage;

import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    /**
     * The list is ignored here; GPUImage's group keeps it and runs each filter.
     */
    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
    }
}
