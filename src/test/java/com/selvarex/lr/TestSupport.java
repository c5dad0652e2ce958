package com.selvarex.lr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.selvarex.lib_base.utils.SPUtil;
import com.selvarex.lr.net.Api;
import com.selvarex.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: waiting for work on other threads, permissions, image files in lr.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static StubServer server;

    /**
     * The stub server on 127.0.0.1 with the app pointed at it (system property lr.server). TestApp
     * starts it before App.onCreate and resets it for every test, so each test begins with no
     * accounts, orders or VIPs and the switches command "1", version 1. This waits until the
     * start-up switch fetch has stored its answer. StubServer's top comment lists what a test can
     * read and set (SMS codes, accounts, tokens, markPaid, orders, statistics).
     */
    public static StubServer startServer() {
        StubServer running = server();
        await(() -> SPUtil.getString(App.getInstans(), "command", "command_key") != null);
        return running;
    }

    static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            System.setProperty(Api.HOST_PROPERTY, server.url());
        }
        return server;
    }

    /**
     * Builds the oldest activity start the app asked for and no test has taken yet, as the system would.
     */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(App.getInstans()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void grantPermissions() {
        shadowOf(App.getInstans()).grantPermissions(App.mPermission);
    }

    public static File lrFolder() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/lr");
    }

    /**
     * Writes a JPEG of the given size, red on the left half and blue on the right.
     */
    public static File image(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
