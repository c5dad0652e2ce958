/*
 * Drives the account screens against the stub server, which setUp starts and seeds with one
 * account before each test. Login state is the token stored in SPUtil under APPTOKEN. loggedIn
 * writes a server-issued token directly, token reads it back, and the screens fetch profile data
 * with it. Server replies arrive off the main thread, so checks use await or awaitToast, which
 * idle the main looper until the expected state appears. Starts are read from the starting
 * activity's shadow and built with next.
 */
package com.selvarex.lr.activitys;

import static com.selvarex.lr.TestSupport.await;
import static com.selvarex.lr.TestSupport.awaitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvarex.lib_base.utils.SPUtil;
import com.selvarex.lr.MainActivity;
import com.selvarex.lr.R;
import com.selvarex.lr.TestSupport;
import com.selvarex.lr.activitys.login.LoginActivity;
import com.selvarex.lr.utils.MathUtils;
import com.selvarex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Account screens against the stub server: entry, login, forgotten password, mine, profile, version.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Used both as the login name typed into the screens and as the account key on the server.
     */
    private static final String PHONE = "13800000000";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Assigned in setUp before each test.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // The account's password is secret1. Screens that load the profile are expected to show
        // the nickname Ann.
        server.addAccount(PHONE, "secret1");
        server.account(PHONE).nickname = "Ann";
    }

    /**
     * Null until a login succeeds or loggedIn runs.
     */
    private String token() {
        return SPUtil.getString(app, SPUtil.APPTOKEN, SPUtil.APPTOKEN_KEY);
    }

    private void loggedIn() {
        // Skips the login screen by storing a token the stub server issued for PHONE.
        SPUtil.save(app, SPUtil.APPTOKEN, SPUtil.APPTOKEN_KEY, server.tokenFor(PHONE));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks, then lets the main looper run (ButterKnife's clicks wait for it between taps). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // An always-true condition idles the main looper once and returns, so work the click
        // posted runs before the next step.
        await(() -> true);
    }

    private static String nextName(Activity from) {
        // Reads the oldest unconsumed start made by this activity without building it.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Opens the screen that from started, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Unlike TestSupport.next, this reads starts recorded on the given activity, not on the
        // application.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // J18
    @Test
    public void mineClickOpensLoginWithoutTokenAndMineWithOne() {
        // No token is stored yet, so the mine entry leads to login. After loggedIn, the same
        // button leads to the mine screen.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.mineClick);
        assertEquals(LoginActivity.class.getName(), nextName(main));
        loggedIn();
        click(main, R.id.mineClick);
        assertEquals(MineActivity.class.getName(), nextName(main));
    }

    // J19
    @Test
    public void loginStoresTokenAndRefusesEmptyFieldOrWrongPassword() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Only the phone is filled, so the empty-field check answers with a toast.
        type(login, R.id.phoneEdit, PHONE);
        click(login, R.id.loginClick);
        awaitToast("请输入账号密码");

        type(login, R.id.passwordEdit, "wrong");
        click(login, R.id.loginClick);
        awaitToast("账号或密码错误");
        // A wrong password stores no token and keeps the login screen open.
        assertNull(token());
        assertFalse(login.isFinishing());

        type(login, R.id.passwordEdit, "secret1");
        click(login, R.id.loginClick);
        // A correct password finishes login and starts the mine screen.
        await(login::isFinishing);
        // The stored token is a live session: the mine screen it opens gets the profile with it.
        MineActivity mine = next(login, MineActivity.class);
        // The name appears only after the profile request made with the stored token returns,
        // hence the await.
        await(() -> "Ann".equals(text(mine, R.id.mineNameTv)));
    }

    // J20
    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.forgetClick);
        ForgetActivity forget = next(login, ForgetActivity.class);
        type(forget, R.id.phone_edit, PHONE);
        click(forget, R.id.get_code_click);
        TextView getCode = forget.findViewById(R.id.get_code_click);
        // The button turns into a countdown and stops taking clicks. The test waits for it to show
        // 119.
        await(() -> "119".equals(getCode.getText().toString()));
        assertFalse(getCode.isClickable());
        awaitToast("验证码已发送");

        type(forget, R.id.password_edit, "newpass");
        type(forget, R.id.code_edit, "x");
        click(forget, R.id.push_click);
        // The server rejects the wrong code, and the stored password stays secret1.
        awaitToast("验证码错误");
        assertEquals("secret1", server.account(PHONE).password);

        // The server exposes the code it sent, so the test types the right one.
        type(forget, R.id.code_edit, server.smsCode(PHONE));
        click(forget, R.id.push_click);
        awaitToast("密码修改成功");
        assertTrue(forget.isFinishing());

        // The login screen is still open beneath the forget screen. Logging in with the new
        // password stores a token.
        type(login, R.id.phoneEdit, PHONE);
        type(login, R.id.passwordEdit, "newpass");
        click(login, R.id.loginClick);
        await(() -> token() != null);
    }

    // J21
    @Test
    public void mineListsWorksShowsIdAndNameAndClearsCache() throws Exception {
        // Two images and one text file go in the lr folder. The list counts two items, so the text
        // file is not listed.
        File a = TestSupport.image(new File(TestSupport.lrFolder(), "a.jpg"), 40, 30);
        File b = TestSupport.image(new File(TestSupport.lrFolder(), "b.png"), 40, 30);
        new File(TestSupport.lrFolder(), "notes.txt").createNewFile();
        loggedIn();
        MineActivity mine = Robolectric.setupActivity(MineActivity.class);
        RecyclerView works = mine.findViewById(R.id.recyclerView);
        assertEquals(2, works.getAdapter().getItemCount());
        // The shown ID comes from MathUtils.getBlueId, not from the server.
        assertEquals("ID:" + MathUtils.getBlueId(app), text(mine, R.id.userIdTv));
        await(() -> "Ann".equals(text(mine, R.id.mineNameTv)));

        // Waits for both rows to be laid out before clicking the first. Either path is accepted
        // because the test does not fix which file comes first.
        await(() -> works.getChildCount() == 2);
        works.getChildAt(0).performClick();
        Intent photo = shadowOf(mine).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(Arrays.asList(a.getPath(), b.getPath()).contains(photo.getStringExtra("IMG")));

        // A nested file in the cache dir. Clearing must remove the whole dir folder, not only the
        // file.
        File cached = new File(mine.getCacheDir(), "dir/old.tmp");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        click(mine, R.id.clearClick);
        assertFalse(cached.getParentFile().exists());
        awaitToast("清理成功");
    }

    // J22
    @Test
    public void profileChangeReachesServerAndLogoutRestarts() throws Exception {
        // The introduction is set on the server to check that editing the nickname keeps it.
        server.account(PHONE).introduction = "Hi";
        loggedIn();
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity mine = controller.get();
        ImageView head = mine.findViewById(R.id.mineHeadImg);
        // The drawable from before the edit, compared later to confirm a new avatar was loaded.
        Drawable before = head.getDrawable();
        click(mine, R.id.mineHeadImg);
        EditMineDataActivity edit = next(mine, EditMineDataActivity.class);
        await(() -> "Ann".equals(text(edit, R.id.username_edit)));
        assertEquals("Hi", text(edit, R.id.signature_edit));

        type(edit, R.id.username_edit, "Bob");
        File avatar = TestSupport.image(new File(app.getFilesDir(), "head.jpg"), 20, 20);
        // Sets the path the image picker would return, so the picker is skipped.
        edit.imgUrl = avatar.getPath(); // what the picker's crop hands back
        click(edit, R.id.right_tv);
        awaitToast("修改成功");
        assertTrue(edit.isFinishing());
        StubServer.Account account = server.account(PHONE);
        assertEquals("Bob", account.nickname);
        assertEquals("Hi", account.introduction);
        // The server holds exactly the bytes of the file that was uploaded.
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), account.avatarBytes);

        // Pausing and resuming makes the mine screen load the profile again, which now carries Bob
        // and the new avatar.
        controller.pause().resume();
        await(() -> "Bob".equals(text(mine, R.id.mineNameTv)));
        await(() -> head.getDrawable() != null && head.getDrawable() != before); // the uploaded avatar

        // A fresh edit screen; its exit button drops the token, finishes the screen and starts
        // MainActivity.
        EditMineDataActivity again = Robolectric.setupActivity(EditMineDataActivity.class);
        click(again, R.id.exit_click);
        assertNull(token());
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), nextName(again));
    }

    // J26
    @Test
    public void versionScreenShowsInstalledVersion() {
        loggedIn();
        MineActivity mine = Robolectric.setupActivity(MineActivity.class);
        // The discountsClick entry on the mine screen opens VersionActivity.
        click(mine, R.id.discountsClick);
        VersionActivity version = next(mine, VersionActivity.class);
        // Expects version 1.0 with code 1 in parentheses.
        assertEquals("版本：1.0（1）", text(version, R.id.versionTv));
        click(version, R.id.backClick);
        assertTrue(version.isFinishing());
    }
}
