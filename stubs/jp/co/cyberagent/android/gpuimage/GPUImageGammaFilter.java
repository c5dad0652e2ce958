// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage), a GPU image-filter library; there is
// no GL here, so this keeps the filter's parameters for the screens and draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {

    private float gamma = 1f;

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    public float getGamma() {
        return gamma;
    }
}
