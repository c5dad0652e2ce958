/*
 * Drives the result editor's bars on a 40x30 photo and checks the GPUImage stages they build: two
 * contrast stages, a blur, a vignette, a sepia and one levels stage. They are read from the
 * group's list `stages`, which is asserted again once all six exist.
 */
package com.selvarex.lr.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import com.selvarex.lr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    @Test
    public void barsSetFiltersAndLabels() throws Exception {
        ResultActivity a = Editors.open(ResultActivity.class, ResultActivity.Companion::startActivity,
                Editors.picked("IMG_4.jpg"));
        GPUImageView img = a.findViewById(R.id.imgView);

        Editors.drag(a.findViewById(R.id.textureBar), 2);
        Editors.drag(a.findViewById(R.id.textureBar), 5);
        assertEquals("5", Editors.text(a, R.id.textureTv));
        Editors.drag(a.findViewById(R.id.distinctBar), 3);
        Editors.drag(a.findViewById(R.id.distinctBar), 8);
        assertEquals("8", Editors.text(a, R.id.distinctTv));
        // one contrast stage each for texture and distinct, whatever the drags
        List<?> stages = ((GPUImageFilterGroup) img.getFilter()).getFilters();
        assertEquals(2, stages.size());
        // Indexes are read directly since Editors.filter returns only the last contrast stage; the
        // last drags give 1 plus progress/10, so 5 gives 1.5 and 8 gives 1.8.
        assertEquals(1.5f, ((GPUImageContrastFilter) stages.get(0)).getContrast(), 1e-6);
        assertEquals(1.8f, ((GPUImageContrastFilter) stages.get(1)).getContrast(), 1e-6);

        Editors.drag(a.findViewById(R.id.hazyBar), 3);
        assertEquals(3f, Editors.filter(img, GPUImageGaussianBlurFilter.class).getBlurSize(), 0);
        assertEquals("3", Editors.text(a, R.id.hazyTv));

        // The vignette object is kept and read again after the next drag, so the bar is expected
        // to change the same stage: progress 4 gives end 0.4 with a first colour component of 0,
        // and progress 15 gives end 0.5 with 1.
        Editors.drag(a.findViewById(R.id.halationBar), 4);
        GPUImageVignetteFilter vignette = Editors.filter(img, GPUImageVignetteFilter.class);
        assertEquals(0.4f, vignette.getVignetteEnd(), 1e-6);
        assertEquals(0f, vignette.getVignetteColor()[0], 0);
        Editors.drag(a.findViewById(R.id.halationBar), 15);
        assertEquals(0.5f, vignette.getVignetteEnd(), 1e-6);
        assertEquals(1f, vignette.getVignetteColor()[0], 0);
        assertEquals(0.5f, vignette.getVignetteCenter().x, 0);

        Editors.drag(a.findViewById(R.id.nostalgicBar), 10);
        assertEquals(1f, Editors.filter(img, GPUImageSepiaFilter.class).getIntensity(), 0);
        // The label prints the float intensity, hence "1.0" for progress 10.
        assertEquals("1.0", Editors.text(a, R.id.nostalgicTv));

        Editors.drag(a.findViewById(R.id.levels1Bar), 2);
        Editors.drag(a.findViewById(R.id.levels3Bar), 1);
        // The two levels bars add a single stage between them, bringing the count to six.
        assertEquals(6, stages.size());
        GPUImageLevelsFilter levels = Editors.filter(img, GPUImageLevelsFilter.class);
        // Only the second entry of each channel moves: levels1 at 2 gives red 3, levels3 at 1
        // gives blue 2, and green stays 1.
        assertArrayEquals(new float[] {0, 3, 1, 0, 1}, levels.getRed(), 0);
        assertArrayEquals(new float[] {0, 1, 1, 0, 1}, levels.getGreen(), 0);
        assertArrayEquals(new float[] {0, 2, 1, 0, 1}, levels.getBlue(), 0);
    }
}
