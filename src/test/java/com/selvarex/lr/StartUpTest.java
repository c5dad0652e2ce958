/*
 * Tests of the main screen and the flows it starts, each run after the stub server is up and
 * MainActivity is built. They cover the feature buttons and the back-twice exit, the permission
 * request a feature raises when nothing is granted, the feedback form's field checks in order, and
 * the banner, which launches another package only once the package manager can resolve that
 * package's launcher.
 */
package com.selvarex.lr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.selvarex.lr.TestSupport.click;
import static com.selvarex.lr.TestSupport.next;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarex.lr.activitys.FeedBackActivity;
import com.selvarex.lr.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * The twelve feature entries. Each is a LinearLayout whose first child is its label.
     */
    private static final int[] FEATURES = {R.id.tailorClick, R.id.editClick, R.id.takePictureClick,
            R.id.rotateClick, R.id.colourClick, R.id.resultClick, R.id.luminanceClick, R.id.enhanceClick,
            R.id.denoiseClick, R.id.segmentationClick, R.id.puzzleClick, R.id.sudokuClick};

    /**
     * Starts the stub server first, so the start-up switch answer is already stored when
     * MainActivity is created.
     */
    private MainActivity main() {
        TestSupport.startServer();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }



    @Test
    public void startShowsTheFeatureButtonsAndBackTwiceCloses() {
        MainActivity main = main();
        for (int id : FEATURES) {
            LinearLayout button = main.findViewById(id);
            assertTrue(button.isShown());
            assertFalse(((TextView) button.getChildAt(0)).getText().toString().isEmpty());
        }
        // The same ACTION_DOWN event is reused for every press.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // after 3 s the first press no longer counts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void featureWithoutPermissionsAsksForThemAndDenialIsToasted() {
        MainActivity main = main();
        // With no permissions granted, the feature click starts PermissionActivity rather than the
        // feature's own screen.
        click(main, R.id.editClick);
        PermissionUtils.PermissionActivity asking = next(PermissionUtils.PermissionActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertArrayEquals(App.mPermission, request.requestedPermissions);
        // Every permission result is denied.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED};
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // The toast is awaited by polling, since it need not appear within the same looper pass.
        TestSupport.awaitToast("您没有给予必要权限,部分功能无法使用");
        assertTrue(asking.isFinishing());
    }

    @Test
    public void feedbackChecksPhoneThenContentThenSubmits() {
        MainActivity main = main();
        click(main, R.id.serviceClick);
        FeedBackActivity feedback = next(FeedBackActivity.class);
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.tv_nav_title)).getText().toString());
        // The phone is checked before the content, so an empty form reports only the missing
        // phone.
        click(feedback, R.id.submit_btn);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.phone_et)).setText("13800000000");
        click(feedback, R.id.submit_btn);
        assertEquals("请输入您宝贵的意见", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.content_et)).setText("好用");
        click(feedback, R.id.submit_btn);
        // The success toast and finishing come only once both fields are filled.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void bannerStartsTheOtherAppOnlyWhenInstalled() {
        MainActivity main = main();
        // Without the package installed, the click starts nothing.
        click(main, R.id.bannerImg);
        assertNull(shadowOf(App.getInstans()).getNextStartedActivity());

        // Installs a package and registers a launcher activity with a MAIN and LAUNCHER filter, so
        // the package manager can resolve a launch intent for it.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.selvarex.ps";
        shadowOf(main.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName("com.selvarex.ps", "com.selvarex.ps.Home");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        click(main, R.id.bannerImg);
        // The launch is recorded on the application's shadow, not on the main activity's.
        Intent started = shadowOf(App.getInstans()).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
    }
}
