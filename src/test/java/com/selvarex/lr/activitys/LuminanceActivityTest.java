/*
 * Drives the luminance editor's bars on a 40x30 photo and checks each GPUImage stage value and its
 * label.
 */
package com.selvarex.lr.activitys;

import static org.junit.Assert.assertEquals;


import com.selvarex.lr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
public class LuminanceActivityTest {

    @Test
    public void barsSetFiltersAndLabels() throws Exception {
        LuminanceActivity a = Editors.open(LuminanceActivity.class, LuminanceActivity.Companion::startActivity,
                Editors.picked("IMG_5.jpg"));
        GPUImageView img = a.findViewById(R.id.imgView);

        Editors.drag(a.findViewById(R.id.luminanceBar), 2);
        // After two drags the group still holds one stage, and progress 5 gives brightness 0.5
        // with label "0.5", so each step of the bar is 0.1.
        Editors.drag(a.findViewById(R.id.luminanceBar), 5);
        assertEquals(1, ((GPUImageFilterGroup) img.getFilter()).getFilters().size());
        assertEquals(0.5f, Editors.filter(img, GPUImageBrightnessFilter.class).getBrightness(), 1e-6);
        assertEquals("0.5", Editors.text(a, R.id.luminanceTv));
        // Exposure follows the same tenth-per-step rule: progress 3 gives 0.3.
        Editors.drag(a.findViewById(R.id.exposureBar), 3);
        assertEquals(0.3f, Editors.filter(img, GPUImageExposureFilter.class).getExposure(), 1e-6);
        assertEquals("0.3", Editors.text(a, R.id.exposureTv));
        // One shadow-bar drag sets both shadows and highlights on a single filter, here 0.4 from
        // progress 4.
        Editors.drag(a.findViewById(R.id.shadowBar), 4);
        GPUImageHighlightShadowFilter shadow = Editors.filter(img, GPUImageHighlightShadowFilter.class);
        assertEquals(0.4f, shadow.getShadows(), 1e-6);
        assertEquals(0.4f, shadow.getHighlights(), 1e-6);
    }
}
