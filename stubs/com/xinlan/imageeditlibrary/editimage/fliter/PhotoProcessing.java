// Stand-in for the xinlan image-edit library's PhotoProcessing (native preset filters); here each
// preset is a plain pixel operation in Java that matches its name.
package com.xinlan.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;

/**
 * The 13 presets, by index: 0 original, 1 soften, 2 black and white, 3 classic, 4 gorgeous,
 * 5 retro, 6 elegant, 7 film, 8 memory, 9 fresh, 10 fleeting years, 11 glow, 12 mosaic.
 */
public class PhotoProcessing {

    /**
     * A new bitmap with the preset applied; the source is left as it is.
     */
    public static Bitmap filterPhoto(Bitmap bitmap, int index) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        switch (index) {
            case 1: // soften: 3 x 3 box blur
                px = blur(px, w, h, 1);
                break;
            case 2: // black and white: luminance
                for (int i = 0; i < px.length; i++) {
                    int y = luma(px[i]);
                    px[i] = argb(px[i], y, y, y);
                }
                break;
            case 3: // classic: stronger contrast
                tone(px, 1.3f, 0, 1f, 1f, 1f);
                break;
            case 4: // gorgeous: vivid colours
                saturate(px, 1.6f);
                break;
            case 5: // retro: sepia
                sepia(px, 1f);
                break;
            case 6: // elegant: muted colours, a little lighter
                saturate(px, 0.6f);
                lighten(px, 0.1f);
                break;
            case 7: // film: contrast with a cool cast
                tone(px, 1.2f, 0, 0.9f, 1f, 1.1f);
                break;
            case 8: // memory: half sepia, faded
                sepia(px, 0.5f);
                tone(px, 0.8f, 0, 1f, 1f, 1f);
                break;
            case 9: // fresh: light and airy
                lighten(px, 0.25f);
                break;
            case 10: // fleeting years: warm and faded
                tone(px, 0.9f, 10, 1.1f, 1f, 0.8f);
                break;
            case 11: // glow: screen blend with a blurred copy
                int[] soft = blur(px, w, h, 3);
                for (int i = 0; i < px.length; i++) {
                    px[i] = argb(px[i], screen(r(px[i]), r(soft[i])), screen(g(px[i]), g(soft[i])),
                            screen(b(px[i]), b(soft[i])));
                }
                break;
            case 12: // mosaic: blocks of their average colour
                mosaic(px, w, h, Math.max(2, Math.min(w, h) / 20));
                break;
            default: // 0, original
                break;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Contrast around mid-grey, then an offset and a gain for each channel. */
    private static void tone(int[] px, float contrast, int offset, float rGain, float gGain, float bGain) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = argb(c, (int) (((r(c) - 128) * contrast + 128 + offset) * rGain),
                    (int) (((g(c) - 128) * contrast + 128 + offset) * gGain),
                    (int) (((b(c) - 128) * contrast + 128 + offset) * bGain));
        }
    }

    private static void saturate(int[] px, float amount) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int y = luma(c);
            px[i] = argb(c, (int) (y + (r(c) - y) * amount), (int) (y + (g(c) - y) * amount),
                    (int) (y + (b(c) - y) * amount));
        }
    }

    /** Moves each channel the given share of the way to white. */
    private static void lighten(int[] px, float amount) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = argb(c, (int) (r(c) + (255 - r(c)) * amount), (int) (g(c) + (255 - g(c)) * amount),
                    (int) (b(c) + (255 - b(c)) * amount));
        }
    }

    /** Sepia mixed with the original by amount (1: all sepia). */
    private static void sepia(int[] px, float amount) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = r(c), g = g(c), b = b(c);
            float sr = 0.393f * r + 0.769f * g + 0.189f * b;
            float sg = 0.349f * r + 0.686f * g + 0.168f * b;
            float sb = 0.272f * r + 0.534f * g + 0.131f * b;
            px[i] = argb(c, (int) (r + (sr - r) * amount), (int) (g + (sg - g) * amount),
                    (int) (b + (sb - b) * amount));
        }
    }

    /** Box blur of the given radius, rows then columns. */
    private static int[] blur(int[] px, int w, int h, int radius) {
        int[] tmp = new int[px.length];
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                tmp[y * w + x] = average(px, y * w, 1, x, w, radius);
            }
        }
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                out[y * w + x] = average(tmp, x, w, y, h, radius);
            }
        }
        return out;
    }

    /** Average of the line start + k * step, k within radius of at, kept inside 0..length-1. */
    private static int average(int[] px, int start, int step, int at, int length, int radius) {
        int sr = 0, sg = 0, sb = 0, n = 0;
        for (int k = Math.max(0, at - radius); k <= Math.min(length - 1, at + radius); k++) {
            int c = px[start + k * step];
            sr += r(c);
            sg += g(c);
            sb += b(c);
            n++;
        }
        return argb(px[start + at * step], sr / n, sg / n, sb / n);
    }

    private static void mosaic(int[] px, int w, int h, int size) {
        for (int by = 0; by < h; by += size) {
            for (int bx = 0; bx < w; bx += size) {
                int sr = 0, sg = 0, sb = 0, n = 0;
                for (int y = by; y < Math.min(h, by + size); y++) {
                    for (int x = bx; x < Math.min(w, bx + size); x++) {
                        int c = px[y * w + x];
                        sr += r(c);
                        sg += g(c);
                        sb += b(c);
                        n++;
                    }
                }
                for (int y = by; y < Math.min(h, by + size); y++) {
                    for (int x = bx; x < Math.min(w, bx + size); x++) {
                        px[y * w + x] = argb(px[y * w + x], sr / n, sg / n, sb / n);
                    }
                }
            }
        }
    }

    private static int screen(int a, int b) {
        return 255 - (255 - a) * (255 - b) / 255;
    }

    private static int luma(int c) {
        return (int) (0.299f * r(c) + 0.587f * g(c) + 0.114f * b(c));
    }

    private static int r(int c) {
        return (c >> 16) & 0xff;
    }

    private static int g(int c) {
        return (c >> 8) & 0xff;
    }

    private static int b(int c) {
        return c & 0xff;
    }

    /** The colour with c's alpha and the channels clamped to 0..255. */
    private static int argb(int c, int r, int g, int b) {
        return (c & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }
}
