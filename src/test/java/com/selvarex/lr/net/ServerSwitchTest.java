/*
 * Checks what the app does with answers from a StubServer: the start-up switches and VIP status
 * stored in preferences, and the gate that lets one trial pick through and then sends picks to
 * PayActivity until paid. It also checks the gate's rules for server version and command, and how
 * a login error and an unauthorised request reach the callbacks. pick stands in for the picker by
 * calling its result listener, and it skips started activities from the picker's package.
 */
package com.selvarex.lr.net;

import static com.selvarex.lr.TestSupport.await;
import static com.selvarex.lr.TestSupport.awaitToast;
import static com.selvarex.lr.TestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp;
import com.selvarex.lib_base.utils.SPUtil;
import com.selvarex.lr.MainActivity;
import com.selvarex.lr.R;
import com.selvarex.lr.TestSupport;
import com.selvarex.lr.activitys.PayActivity;
import com.selvarex.lr.activitys.RotateActivity;
import com.selvarex.lr.activitys.login.LoginActivity;
import com.selvarex.lr.beans.LoginBean;
import com.selvarex.lr.beans.MineDataBean;
import com.selvarex.lr.utils.JudgeUtils;
import com.selvarex.lr.utils.MathUtils;
import com.selvarex.lr.utils.ServerJudge;
import com.selvarex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/**
 * Start-up switches (J1), the trial / pay gate (J3) and server errors.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSwitchTest {

    /**
     * Compared by exact text against the toasts shown.
     */
    private static final String TRIAL_NOTICE = "本次为免费试用，VIP解锁全部功能";

    private final Application app = RuntimeEnvironment.getApplication();

    private String payStatus() {
        return SPUtil.getString(app, "pay_status", "pay_status_key");
    }

    @Test
    public void startUpStoresSwitchesAndMainStoresVip() {
        StubServer server = startServer();
        // Both switches are already stored as "1" once the server has started, before any activity
        // is built.
        assertEquals("1", ServerJudge.INSTANCE.getComStatus(app));
        assertEquals("1", ServerJudge.INSTANCE.getVersion(app));
        server.markPaid(MathUtils.getBlueId(app));
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity's setup fetches the status, and the stored value turns "1" once the server
        // reports this device paid.
        await(() -> "1".equals(payStatus()));
    }

    /** Taps a feature button and picks the image in the picker; returns the screen started. */
    private Intent pick(MainActivity main, File image) throws InterruptedException {
        Thread.sleep(1000); // the picker ignores a second start within 800 ms
        // The rotate button starts the picker; its result is then delivered through the static
        // listener as if the image had been chosen.
        main.findViewById(R.id.rotateClick).performClick();
        LocalMedia media = new LocalMedia();
        media.setPath(image.getPath());
        media.setAndroidQToPath(image.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        await(() -> true);
        Intent next;
        // Activities from the picker's own package are skipped, so the returned intent is the
        // screen the app chose.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next.getComponent().getClassName().startsWith("com.luck"));
        return next;
    }

    @Test
    public void gateLetsFirstPickThroughThenAsksForPaymentUntilPaid() throws Exception {
        StubServer server = startServer();
        TestSupport.grantPermissions();
        File image = TestSupport.image(new File(TestSupport.lrFolder(), "in.jpg"), 40, 30);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> "0".equals(payStatus()));

        // The first pick opens the rotate screen, shows the trial notice and stores tryout "1";
        // toasts are reset so the next check only sees new ones.
        assertEquals(RotateActivity.class.getName(), pick(main, image).getComponent().getClassName());
        assertTrue(ShadowToast.showedToast(TRIAL_NOTICE));
        assertEquals("1", SPUtil.getString(app, "tryout", ""));
        ShadowToast.reset();
        // The second pick is sent to PayActivity without the notice.
        assertEquals(PayActivity.class.getName(), pick(main, image).getComponent().getClassName());
        assertFalse(ShadowToast.showedToast(TRIAL_NOTICE));

        server.markPaid(MathUtils.getBlueId(app));
        MainActivity paid = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> "1".equals(payStatus()));
        // Once a new MainActivity stores "1", picks pass again although tryout is still "1".
        assertEquals(RotateActivity.class.getName(), pick(paid, image).getComponent().getClassName());
    }

    @Test
    public void newerServerVersionGatesWithoutCommandAndNothingStoredPasses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The preferences are cleared after setup so start-up writes cannot refill them; with
        // nothing stored, the gate passes.
        SPUtil.clear(app, "version");
        SPUtil.clear(app, "command");
        SPUtil.save(app, "tryout", "", "1");
        SPUtil.save(app, "pay_status", "pay_status_key", "0");
        assertTrue(JudgeUtils.INSTANCE.BackgroundUtils(main));

        ServerJudge.INSTANCE.setComStatus(app, "0");
        // With command "0" and a stored version of 2, the gate refuses and starts PayActivity.
        ServerJudge.INSTANCE.setVersion(app, 2);
        assertEquals("2", ServerJudge.INSTANCE.getVersion(app));
        assertFalse(JudgeUtils.INSTANCE.BackgroundUtils(main));
        assertEquals(PayActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverErrorReachesOnRequestErrorAndLoginIsAskedFor() {
        startServer().addAccount("13900000000", "right");
        // A two-slot array lets the anonymous callbacks record their codes for the asserts.
        int[] codes = new int[2];
        new Api(app).toLogin("13900000000", "wrong", new IBaseRequestImp<LoginBean>() {
            @Override
            public void onRequestSuccess(LoginBean bean) {
            }

            @Override
            public void onRequestError(int code, String msg) {
                codes[0] = code;
            }
        });
        // A wrong password gives a toast and onRequestError with -1.
        awaitToast("账号或密码错误");
        assertEquals(-1, codes[0]);

        // Without a login, mineData ends in 401, a toast and a start of LoginActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new Api(main).mineData(new IBaseRequestImp<MineDataBean>() {
            @Override
            public void onRequestSuccess(MineDataBean bean) {
            }

            @Override
            public void onRequestError(int code, String msg) {
                codes[1] = code;
            }
        });
        awaitToast("请先登录");
        assertEquals(401, codes[1]);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
