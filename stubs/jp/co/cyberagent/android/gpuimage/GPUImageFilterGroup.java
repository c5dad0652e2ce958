// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage), a GPU image-filter library; there is
// no GL here, so this keeps the filter's parameters for the screens and draws nothing.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters applied one after another, in the order they were added.
 */
public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }
}
