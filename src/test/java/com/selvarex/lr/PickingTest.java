/*
 * Runs MainActivity's pick flows end to end under Robolectric. Most tests tap a button and pick
 * through the real picture selector and UCrop via pick(). They then check the toast, the adapter
 * count or the files in TestSupport.lrFolder(). start() gives the media store two camera images of
 * opposite orientation. frames() advances the main looper and real time together so work on other
 * threads can finish, and SelfSetMatrix keeps UCrop's matrix from wiping itself.
 */
package com.selvarex.lr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.selvarex.lr.TestSupport.click;
import static com.selvarex.lr.TestSupport.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.huantansheng.easyphotos.ui.PuzzleActivity;
import com.king.image.imageviewer.ImageViewerActivity;
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;
import com.luck.picture.lib.tools.DoubleUtils;
import com.selvarex.lr.activitys.PhotoAlbumActivity;
import com.selvarex.lr.activitys.SegmentationActivity;
import com.selvarex.lr.activitys.SudokuActivity;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLegacyMatrix;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** J4, J5, J12-J15: the picks from MainActivity's buttons, through the real picker and crop. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PickingTest.SelfSetMatrix.class)
public class PickingTest {

    /**
     * Folder holding the two images handed to the media store.
     */
    private final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    private MainActivity main;

    @Before
    public void start() throws IOException {
        TestSupport.grantPermissions();
        // Cleared before any screen exists, so the first picker tap is not taken as a double tap.
        lastTapLongAgo();
        // a.jpg is landscape and b.jpg portrait; b.jpg gets id 2 and so comes first in the rows
        // the store returns.
        MediaStoreProvider.install(TestSupport.image(new File(camera, "a.jpg"), 400, 300),
                TestSupport.image(new File(camera, "b.jpg"), 300, 400));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void cropToastsWhereTheCutIsSaved() {
        click(main, R.id.tailorClick);
        pick();
        String toast = ShadowToast.getTextOfLatestToast().toString();
        // The text after the four-character prefix must be the path of a file that exists.
        assertTrue(toast, toast.startsWith("保存至：") && new File(toast.substring(4)).isFile());
    }

    @Test
    public void editWritesTheImageToLrUnderTheTime() {
        click(main, R.id.editClick);
        pick();
        Activity edit = next(EditImageActivity.class);
        tap(edit, "保存");
        // Saving returns RESULT_OK and leaves a file named by 13 digits, the length of a
        // millisecond time stamp.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(lr()[0].matches("\\d{13}\\.jpg"));
    }

    @Test
    public void segmentationRefusesAnEmptyFieldAndExportsRowsTimesColumns() {
        click(main, R.id.segmentationClick);
        pick();
        Activity screen = next(SegmentationActivity.class);
        ((EditText) screen.findViewById(R.id.rowEdit)).setText("2");
        // With only the row count filled in, the split is refused with a toast.
        click(screen, R.id.splitClick);
        assertEquals("请输入行数和列数", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.columnEdit)).setText("3");
        click(screen, R.id.splitClick);
        // 2 rows × 3 columns give 6 pieces in the list, and 6 files after export.
        assertEquals(6, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        click(screen, R.id.exportClick);
        // Export is awaited through its toast before the folder is counted.
        TestSupport.awaitToast("已保存至相册");
        assertEquals(6, lr().length);
    }

    @Test
    public void puzzleOfTwoPhotosIsSavedInLr() {
        click(main, R.id.puzzleClick);
        Activity album = next(EasyPhotosActivity.class);
        GridView grid = find(album.getWindow().getDecorView(), GridView.class);
        // Items 0 and 1 of the album's grid are selected, which brings the done button's count to
        // 2 of 9.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        tap(album, "完成(2/9)");
        Activity puzzle = next(PuzzleActivity.class);
        ImageView joined = find(puzzle.getWindow().getDecorView(), ImageView.class);
        // The save tap waits until the joined image is drawn.
        frames(() -> joined.getDrawable() != null);
        tap(puzzle, "保存");
        String[] saved = lr();
        assertTrue(saved[0].matches("AlbumBuilder\\d{13}\\.jpg"));
        // b.jpg 300 × 400 over a.jpg 400 × 300 brought to width 300
        Bitmap image = BitmapFactory.decodeFile(new File(TestSupport.lrFolder(), saved[0]).getPath());
        assertEquals(300, image.getWidth());
        // b.jpg gives the width of 300; a.jpg scaled from 400 × 300 to width 300 is 225 high, and
        // 400 + 225 = 625.
        assertEquals(625, image.getHeight());
    }

    @Test
    public void nineGridExportsNinePieces() {
        click(main, R.id.sudokuClick);
        SudokuActivity sudoku = next(SudokuActivity.class);
        pick();
        // The nine-grid screen cuts the picked image into 9 pieces with no row or column input.
        assertEquals(9, ((RecyclerView) sudoku.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        click(sudoku, R.id.exportClick);
        TestSupport.awaitToast("已保存至相册");
        assertEquals(9, lr().length);
        Bitmap piece = BitmapFactory.decodeFile(new File(TestSupport.lrFolder(), lr()[0]).getPath());
        // Each exported piece is square.
        assertEquals(piece.getWidth(), piece.getHeight());
    }

    @Test
    public void albumListsLrAndOpensTheViewerOrShowsTheEmptyImage() throws IOException {
        TestSupport.lrFolder().mkdirs();
        click(main, R.id.takePictureClick);
        // An empty LR folder shows the no-data image.
        assertEquals(View.VISIBLE, next(PhotoAlbumActivity.class).findViewById(R.id.noDataImg).getVisibility());
        // Two images are written into the folder, and the screen is opened again so that it lists
        // them.
        TestSupport.image(new File(TestSupport.lrFolder(), "1.jpg"), 40, 30);
        TestSupport.image(new File(TestSupport.lrFolder(), "2.jpg"), 40, 30);
        click(main, R.id.takePictureClick);
        PhotoAlbumActivity album = next(PhotoAlbumActivity.class);
        RecyclerView list = album.findViewById(R.id.recyclerView);
        // Waits until both rows are laid out, then taps the second, which must start the image
        // viewer.
        frames(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        assertEquals(ImageViewerActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    /** A user's pick in the picker just opened: tap the newest image, then crop's ✓. */
    private static void pick() {
        Activity picker = next(PictureSelectorWeChatStyleActivity.class);
        RecyclerView grid = picker.findViewById(com.luck.picture.lib.R.id.picture_recycler);
        // Waits until the picker's grid has laid out rows.
        frames(() -> grid.getChildCount() > 0);
        // Reset again because the taps that led here may have moved the double-tap clock.
        lastTapLongAgo();
        grid.getChildAt(0).performClick();
        // The picker has asked UCrop for a result; that intent is replayed into a real
        // UCropActivity.
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        UCropActivity ucrop = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        UCropView view = ucrop.findViewById(com.luck.picture.lib.R.id.ucrop);
        // The image must be decoded into the crop view before the crop is taken.
        frames(() -> view.getCropImageView().getViewBitmap() != null);
        frames(() -> true); // one more frame lays the image into the crop frame
        // The crop menu item writes the cut and finishes UCrop.
        shadowOf(ucrop).clickMenuItem(com.luck.picture.lib.R.id.menu_crop);
        frames(ucrop::isFinishing);
        // UCrop's result is handed to the picker as its activity result; the picker then returns
        // the pick and finishes.
        shadowOf(picker).receiveResult(crop.intent, shadowOf(ucrop).getResultCode(), shadowOf(ucrop).getResultIntent());
        frames(picker::isFinishing);
    }



    /** Taps the view showing the text. */
    private static void tap(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case;
        // the first match is tapped.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        // Idling runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, the view itself before its children; the first match wins, and null means none
     * was found.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String[] lr() {
        // File names in the LR folder; null if the folder does not exist.
        return TestSupport.lrFolder().list();
    }

    /**
     * The picker takes no tap within 0.8 s of its last one (DoubleUtils, on Robolectric's clock):
     * a user's taps lie seconds apart.
     */
    private static void lastTapLongAgo() {
        // Half of Long.MIN_VALUE lies far in the past, yet a current time minus it still fits in a
        // long, which MIN_VALUE itself would not.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Turns the checked exception into a test failure, so frames needs no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper with its clock, frame by frame, until the condition holds (10 s). */
    private static void frames(BooleanSupplier condition) {
        // 500 rounds of 20 ms looper time plus 20 ms of real sleep give about 10 s on each clock;
        // the real sleep lets decoding threads run between frames.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked only after a frame, so even a condition that is already true costs one
            // frame, which is how frames(() -> true) advances exactly one.
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        // Running out of rounds fails the test instead of hanging it.
        throw new AssertionError("condition not reached");
    }

    /**
     * Robolectric's legacy Matrix clears itself in set(itself), a no-op on a device; UCrop's image
     * view does that on every layout, which would leave its crop outside the image.
     */
    @Implements(Matrix.class)
    public static class SelfSetMatrix extends ShadowLegacyMatrix {

        /**
         * The Matrix this shadow belongs to, injected by Robolectric.
         */
        @RealObject
        private Matrix real;

        @Implementation
        @Override
        protected void set(Matrix src) {
            // An identity comparison: only set(itself) is skipped, and every other source is
            // copied as before.
            if (src != real) {
                super.set(src);
            }
        }
    }
}
