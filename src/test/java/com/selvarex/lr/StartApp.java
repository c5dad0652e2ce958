/*
 * Renders MainActivity at a fixed 360x640 dp xhdpi size. Native graphics mode makes drawing
 * produce real pixels. The test runs the whole start-up path once, logs each visible text and
 * saves the decor view as an image.
 */
package com.selvarex.lr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the stub server, opens App and MainActivity under
 * Robolectric, prints the screen's texts and writes the screen to target/start-screen.png (in
 * the build folder).
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        // setup runs create, start and resume and makes the window visible, so the decor view is
        // laid out and has a size by the next step.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        System.out.println("App started: " + App.getInstans().getClass().getSimpleName()
                + ", screen " + main.getClass().getSimpleName());
        printTexts(screen);

        // The bitmap takes the decor view's laid-out size. createBitmap throws if either side were
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The output folder comes from the lr.build.dir property and falls back to target,
        // relative to the working directory.
        File png = new File(System.getProperty("lr.build.dir", "target"), "start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality is ignored for PNG because the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that prints every shown TextView, which includes buttons and edit fields as
     * subclasses. isShown skips views that are hidden themselves or sit under a hidden ancestor.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
