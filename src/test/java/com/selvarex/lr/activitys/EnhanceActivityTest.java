/*
 * Checks the enhance editor on a 40x30 photo: the detail tab's bars set sharpen, alpha-blend,
 * gamma and contrast stages with their labels, and the preset tab's black-and-white item shows a
 * grey picture that save writes to the lr folder while removing the picked source. Waits go
 * through TestSupport.await and the latest Robolectric dialog, whose closing marks the end of each
 * step.
 */
package com.selvarex.lr.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.selvarex.lr.R;
import com.selvarex.lr.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
public class EnhanceActivityTest {

    private EnhanceActivity open() throws Exception {
        return Editors.open(EnhanceActivity.class, EnhanceActivity.Companion::startActivity, Editors.picked("IMG_6.jpg"));
    }

    @Test
    public void detailBarsSetFiltersAndLabels() throws Exception {
        EnhanceActivity a = open();
        GPUImageView img = a.findViewById(R.id.imgView);
        // Two sharpen drags and a detail drag leave one stage with sharpness 2, so these bars are
        // expected to update a shared stage rather than stack new ones.
        Editors.drag(a.findViewById(R.id.sharpenBar), 1);
        Editors.drag(a.findViewById(R.id.sharpenBar), 2);
        Editors.drag(a.findViewById(R.id.detailBar), 2);
        assertEquals(1, ((GPUImageFilterGroup) img.getFilter()).getFilters().size());
        assertEquals(2f, Editors.filter(img, GPUImageSharpenFilter.class).getSharpness(), 0);
        assertEquals("2", Editors.text(a, R.id.sharpenTv));
        // Lucency progress 50 gives mix 0.5, while the label keeps the raw progress.
        Editors.drag(a.findViewById(R.id.lucencyBar), 50);
        assertEquals(0.5f, Editors.filter(img, GPUImageAlphaBlendFilter.class).getMix(), 1e-6);
        assertEquals("50", Editors.text(a, R.id.lucencyTv));
        Editors.drag(a.findViewById(R.id.gammaBar), 5);
        assertEquals(1.5f, Editors.filter(img, GPUImageGammaFilter.class).getGamma(), 1e-6);
        // Contrast progress 5 gives contrast 1.5 but the label reads 0.5: the filter value is 1
        // plus progress/10 and the label shows only progress/10, the same step gamma uses.
        Editors.drag(a.findViewById(R.id.contrastBar), 5);
        assertEquals(1.5f, Editors.filter(img, GPUImageContrastFilter.class).getContrast(), 1e-6);
        assertEquals("0.5", Editors.text(a, R.id.contrastTv));
    }

    /** The preset tab lists 13 presets; black and white shows a grey picture, which save writes. */
    @Test
    public void presetShowsItsResultAndSaveWritesIt() throws Exception {
        EnhanceActivity a = open();
        TabLayout tabs = a.findViewById(R.id.tablayout);
        tabs.getTabAt(1).select();
        assertEquals(View.GONE, a.findViewById(R.id.settingLayout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.filterLayout).getVisibility());
        // Runs pending main-thread work so the RecyclerView lays out its rows; without it
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(13, list.getAdapter().getItemCount());
        View bw = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("黑白", ((TextView) bw.findViewById(R.id.filterTv)).getText().toString());

        GPUImageView img = a.findViewById(R.id.imgView);
        bw.performClick();
        // The preset is done once a dialog exists and has closed; checking isShowing alone could
        // pass before any dialog appears.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        Bitmap shown = img.capture();
        assertEquals(40, shown.getWidth());
        // Samples the left and right sides of the 40x30 capture: each must be grey within 2 per
        // channel and the left must stay brighter, so colour is dropped but tones are kept.
        int left = shown.getPixel(5, 15);
        int right = shown.getPixel(35, 15);
        assertEquals(Color.red(left), Color.blue(left), 2);
        assertEquals(Color.red(right), Color.green(right), 2);
        assertTrue(Color.red(left) > Color.red(right));

        a.findViewById(R.id.saveClick).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        File saved = new File(TestSupport.lrFolder(), "IMG_6.jpg");
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(40, written.getWidth());
        int pixel = written.getPixel(5, 15);
        // The tolerance is wider than the capture's because the file is JPEG-encoded, which shifts
        // channels slightly.
        assertEquals(Color.red(pixel), Color.blue(pixel), 8);
        assertFalse(new File(a.getIntent().getStringExtra("IMG")).exists());
    }
}
