package com.selvarex.lr.activitys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvarex.lr.R;
import com.selvarex.lr.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.function.BiConsumer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Shared by the editor tests: a picked photo, the screen opened as MainActivity opens it, a drag.
 */
final class Editors {

    static File picked(String name) throws IOException {
        return TestSupport.image(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name), 40, 30);
    }

    /** start: the screen's startActivity(context, path), called from an activity as MainActivity does. */
    static <T extends Activity> T open(Class<T> screen, BiConsumer<Context, String> start, File image) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(from, image.getPath());
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** A user's drag: touch, move to progress, let go. */
    static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    /** Save with lr taken by a plain file, so the write fails: the picked source must stay. */
    static void saveFailsKeepingTheSource(Activity a) throws IOException {
        File source = new File(a.getIntent().getStringExtra("IMG"));
        TestSupport.lrFolder().createNewFile();
        a.findViewById(R.id.saveClick).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(source.exists());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The filters set on the view, the last of the type given. */
    static <F> F filter(GPUImageView view, Class<F> type) {
        F found = null;
        for (Object f : ((GPUImageFilterGroup) view.getFilter()).getFilters()) {
            if (type.isInstance(f)) {
                found = type.cast(f);
            }
        }
        return found;
    }
}
