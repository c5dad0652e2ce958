/*
 * Checks the rotate screen on a 40x30 photo: turns are animations on imgView, flips set its
 * rotationX and rotationY, restore resets all three, the lock refuses turns, save replaces the
 * source with a render of imgLayout, and export writes a second file named by the time and closes
 * the screen.
 */
package com.selvarex.lr.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;

import com.selvarex.lr.R;
import com.selvarex.lr.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RotateActivityTest {

    private RotateActivity open() throws Exception {
        return Editors.open(RotateActivity.class, RotateActivity.Companion::startActivity, Editors.picked("IMG_7.jpg"));
    }

    /**
     * Advancing the main looper by a second lets the turn animation and any posted work finish
     * before the next check.
     */
    private static void click(RotateActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The angle the view's turn ends at. */
    private static double angle(View v) {
        Animation a = v.getAnimation();
        Transformation t = new Transformation();
        // The first call fixes the animation's start time; the second, far later, reads the end
        // state.
        a.getTransformation(1_000_000, t);
        a.getTransformation(1_100_000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        // For a rotation matrix m[0] is the cosine and m[3] the sine, so atan2 gives degrees from
        // -180 to 180; a turn to -90 yields sine -1 and cosine 0.
        return Math.round(Math.toDegrees(Math.atan2(m[3], m[0])));
    }

    @Test
    public void turnsFlipsAndRestores() throws Exception {
        RotateActivity a = open();
        View img = a.findViewById(R.id.imgView);
        click(a, R.id.leftClick);
        click(a, R.id.leftClick);
        // Two left turns reach 180 or -180 depending on the sign of a near-zero sine, hence the
        // absolute value; one right turn then gives -180 + 90 = -90.
        assertEquals(180, Math.abs(angle(img)), 0);
        click(a, R.id.rightClick);
        assertEquals(-90, angle(img), 0);
        click(a, R.id.leftRightClick);
        click(a, R.id.upDownClick);
        assertEquals(180, img.getRotationY(), 0);
        assertEquals(180, img.getRotationX(), 0);
        click(a, R.id.restoreClick);
        assertEquals(0, img.getRotationY(), 0);
        assertEquals(0, img.getRotationX(), 0);
        assertEquals(0, angle(img), 0);
        // a turn or a flip after restore starts again from upright and unflipped
        click(a, R.id.rightClick);
        assertEquals(90, angle(img), 0);
        click(a, R.id.leftRightClick);
        assertEquals(180, img.getRotationY(), 0);
    }

    @Test
    public void lockRefusesTurnsUntilUnlocked() throws Exception {
        RotateActivity a = open();
        CheckBox lock = a.findViewById(R.id.lockCheck);
        click(a, R.id.lockClick);
        assertTrue(lock.isChecked());
        assertEquals("已锁定", lock.getText().toString());
        // While locked, the turn must show the lock text as a toast and set no animation.
        click(a, R.id.leftClick);
        assertEquals("已锁定", ShadowToast.getTextOfLatestToast());
        assertNull(a.findViewById(R.id.imgView).getAnimation());
        click(a, R.id.lockClick);
        assertEquals("锁定", lock.getText().toString());
        click(a, R.id.leftClick);
        // The refused turn left no angle behind, so one left turn after unlocking gives -90.
        assertEquals(-90, angle(a.findViewById(R.id.imgView)), 0);
    }

    @Test
    public void saveReplacesSourceAndExportWritesNewFile() throws Exception {
        RotateActivity a = open();
        File source = new File(a.getIntent().getStringExtra("IMG"));
        View shown = a.findViewById(R.id.imgLayout);
        File saved = new File(TestSupport.lrFolder(), "IMG_7.jpg");

        click(a, R.id.saveClick);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("已保存至相册", ShadowToast.getTextOfLatestToast());
        assertFalse(source.exists());
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        // The saved file must match imgLayout's size, not the 40x30 source.
        assertEquals(shown.getWidth(), bitmap.getWidth());
        assertEquals(shown.getHeight(), bitmap.getHeight());

        long before = System.currentTimeMillis();
        click(a, R.id.exportClick);
        TestSupport.await(a::isFinishing);
        String[] names = TestSupport.lrFolder().list();
        assertEquals(2, names.length);
        String exported = names[0].equals("IMG_7.jpg") ? names[1] : names[0];
        // The exported name, without .jpg, must parse as milliseconds between the start of export
        // and now.
        long millis = Long.parseLong(exported.replace(".jpg", ""));
        assertTrue(millis >= before && millis <= System.currentTimeMillis());
    }
}
