// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage), a GPU image-filter library; there is
// no GL here, so this keeps the filter's parameters for the screens and draws nothing.
package jp.co.cyberagent.android.gpuimage;

/**
 * Per channel: input min, mid (gamma), input max, output min, output max.
 */
public class GPUImageLevelsFilter extends GPUImageFilter {

    private final float[] red = {0f, 1f, 1f, 0f, 1f};
    private final float[] green = {0f, 1f, 1f, 0f, 1f};
    private final float[] blue = {0f, 1f, 1f, 0f, 1f};

    public void setRedMin(float min, float mid, float max, float minOut, float maxOut) {
        set(red, min, mid, max, minOut, maxOut);
    }

    public void setGreenMin(float min, float mid, float max, float minOut, float maxOut) {
        set(green, min, mid, max, minOut, maxOut);
    }

    public void setBlueMin(float min, float mid, float max, float minOut, float maxOut) {
        set(blue, min, mid, max, minOut, maxOut);
    }

    private static void set(float[] channel, float... values) {
        System.arraycopy(values, 0, channel, 0, 5);
    }

    public float[] getRed() {
        return red;
    }

    public float[] getGreen() {
        return green;
    }

    public float[] getBlue() {
        return blue;
    }
}
