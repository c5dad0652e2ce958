/*
 * Drives the colour editor on a picked 40x30 photo and checks the GPUImage filter group after each
 * change: bar drags set white balance, hue and two saturation stages, the balance popup's two
 * choices set the label and the tint, and the black-and-white box changes the nature bar and its
 * label. The `filters` list taken after the drags is asserted again after the popup, so its
 * five-stage check holds only if the view keeps that group and grows it. The second test hands the
 * opened screen to the shared failed-save check.
 */
package com.selvarex.lr.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvarex.lr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

@RunWith(RobolectricTestRunner.class)
public class ColourActivityTest {

    @Test
    public void barsAndBalancePopupSetFiltersAndBlackAndWhiteGreysTwoBars() throws Exception {
        ColourActivity a = Editors.open(ColourActivity.class, ColourActivity.Companion::startActivity,
                Editors.picked("IMG_3.jpg"));
        GPUImageView img = a.findViewById(R.id.imgView);

        // Editors.filter returns the last white-balance stage in the group, so this checks the
        // stage the latest drag set: progress 700 must give tint 200.
        Editors.drag(a.findViewById(R.id.temperatureBar), 700);
        assertEquals(200, Editors.filter(img, GPUImageWhiteBalanceFilter.class).getTint(), 0);
        // Progress 0 on the hue bar is expected to give hue -75, not 0.
        Editors.drag(a.findViewById(R.id.hueBar), 0);
        assertEquals(-75, Editors.filter(img, GPUImageHueFilter.class).getHue(), 0);
        Editors.drag(a.findViewById(R.id.saturabilityBar), 30);
        Editors.drag(a.findViewById(R.id.natureBar), 0);
        // Five drags on four bars leave four stages, so a second drag on the temperature bar must
        // not add one.
        Editors.drag(a.findViewById(R.id.temperatureBar), 600);
        List<?> filters = ((GPUImageFilterGroup) img.getFilter()).getFilters();
        assertEquals(4, filters.size());
        // Indexes are read directly because Editors.filter would only return the last saturation
        // stage, hiding the one at index 2.
        assertEquals(2f, ((GPUImageSaturationFilter) filters.get(2)).getSaturation(), 0);
        assertEquals(0f, ((GPUImageSaturationFilter) filters.get(3)).getSaturation(), 0);

        a.findViewById(R.id.picClick).performClick();
        Dialog balance = ShadowDialog.getLatestDialog();
        assertTrue(balance.isShowing());
        balance.findViewById(R.id.voluntarilyImg).performClick();
        assertFalse(balance.isShowing());
        assertEquals("自动", Editors.text(a, R.id.settingTv));
        assertEquals(30, Editors.filter(img, GPUImageWhiteBalanceFilter.class).getTint(), 0);
        // The second choice is clicked on the same Dialog object, so the popup is expected to be
        // shown again rather than rebuilt.
        a.findViewById(R.id.picClick).performClick();
        balance.findViewById(R.id.originalImg).performClick();
        assertEquals("原照设置", Editors.text(a, R.id.settingTv));
        assertEquals(0, Editors.filter(img, GPUImageWhiteBalanceFilter.class).getTint(), 0);
        // both choices set one balance stage on top of the four bars'
        assertEquals(5, filters.size());

        SeekBar nature = a.findViewById(R.id.natureBar);
        TextView label = a.findViewById(R.id.itemTv2);
        // Checking the box must remove the nature bar's thumb and grey its label; the second click
        // must restore both.
        a.findViewById(R.id.bwClick).performClick();
        assertTrue(((CheckBox) a.findViewById(R.id.bwCheck)).isChecked());
        assertNull(nature.getThumb());
        assertEquals(0xFF757575, label.getCurrentTextColor());
        a.findViewById(R.id.bwClick).performClick();
        assertNotNull(nature.getThumb());
        assertEquals(Color.WHITE, label.getCurrentTextColor());
    }

    @Test
    public void failedSaveKeepsTheSource() throws Exception {
        Editors.saveFailsKeepingTheSource(Editors.open(ColourActivity.class, ColourActivity.Companion::startActivity,
                Editors.picked("IMG_3.jpg")));
    }
}
