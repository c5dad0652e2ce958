// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage), a GPU image-filter library; there is
// no GL here, so this keeps the filter's parameters for the screens and draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {

    private float shadows = 0f;
    private float highlights = 1f;

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    public float getShadows() {
        return shadows;
    }

    public float getHighlights() {
        return highlights;
    }
}
