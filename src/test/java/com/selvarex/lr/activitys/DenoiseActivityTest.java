/*
 * Opens the resize screen on a 40x30 photo and checks the bitmap shown after typed sizes and after
 * each of the three presets, then runs the shared failed-save check. shown reads the ImageView's
 * current bitmap, and size compares it as one "WxH" string, so a failure shows both sides at once.
 */
package com.selvarex.lr.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvarex.lr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DenoiseActivityTest {

    private static Bitmap shown(DenoiseActivity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgView)).getDrawable()).getBitmap();
    }

    private static void size(Bitmap b, int w, int h) {
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void presetsAndTypedSizeScaleTheImage() throws Exception {
        DenoiseActivity a = Editors.open(DenoiseActivity.class, DenoiseActivity.Companion::startActivity,
                Editors.picked("IMG_8.jpg"));
        // a typed size alone waits for a preset
        ((EditText) a.findViewById(R.id.widthEdit)).setText("200");
        ((EditText) a.findViewById(R.id.heightEdit)).setText("300");
        // Before any preset, confirming typed sizes must leave the 40x30 source as it was.
        a.findViewById(R.id.yesClick).performClick();
        size(shown(a), 40, 30);
        a.findViewById(R.id.yesClick).performClick();

        // Each preset must scale to its own fixed size whatever the source is, and empty the typed
        // width.
        a.findViewById(R.id.defBtn1Click).performClick();
        size(shown(a), 360, 480);
        assertEquals("", ((EditText) a.findViewById(R.id.widthEdit)).getText().toString());
        a.findViewById(R.id.defBtn2Click).performClick();
        size(shown(a), 720, 1280);
        a.findViewById(R.id.defBtn3Click).performClick();
        size(shown(a), 1080, 1920);

        ((EditText) a.findViewById(R.id.widthEdit)).setText("200");
        ((EditText) a.findViewById(R.id.heightEdit)).setText("300");
        // Once a preset has been used, confirming a typed 200x300 must apply it, uncheck the third
        // preset and hide functionLayout.
        a.findViewById(R.id.yesClick).performClick();
        size(shown(a), 200, 300);
        assertFalse(((CheckBox) a.findViewById(R.id.defBtn3Click)).isChecked());
        assertEquals(View.GONE, a.findViewById(R.id.functionLayout).getVisibility());
    }

    @Test
    public void failedSaveKeepsTheSource() throws Exception {
        Editors.saveFailsKeepingTheSource(Editors.open(DenoiseActivity.class, DenoiseActivity.Companion::startActivity,
                Editors.picked("IMG_8.jpg")));
    }
}
