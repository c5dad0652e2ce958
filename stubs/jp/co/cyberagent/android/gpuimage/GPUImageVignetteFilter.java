// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage), a GPU image-filter library; there is
// no GL here, so this keeps the filter's parameters for the screens and draws nothing.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/**
 * Darkens (or lightens) towards the edges: fades in from start to end around the centre.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {

    private PointF vignetteCenter = new PointF(0.5f, 0.5f);
    private float[] vignetteColor = {0f, 0f, 0f};
    private float vignetteStart = 0f;
    private float vignetteEnd = 1f;

    public void setVignetteCenter(PointF vignetteCenter) {
        this.vignetteCenter = vignetteCenter;
    }

    public void setVignetteColor(float[] vignetteColor) {
        this.vignetteColor = vignetteColor;
    }

    public void setVignetteStart(float vignetteStart) {
        this.vignetteStart = vignetteStart;
    }

    public void setVignetteEnd(float vignetteEnd) {
        this.vignetteEnd = vignetteEnd;
    }

    public PointF getVignetteCenter() {
        return vignetteCenter;
    }

    public float[] getVignetteColor() {
        return vignetteColor;
    }

    public float getVignetteStart() {
        return vignetteStart;
    }

    public float getVignetteEnd() {
        return vignetteEnd;
    }
}
