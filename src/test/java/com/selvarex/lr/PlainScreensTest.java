/*
 * Robolectric tests that open simple screens and fragments and check that each one shows its
 * layout by reading the first TextView in the inflated view tree. Activities are launched through
 * their companion startActivity from a bare host activity. The helper opened then takes the next
 * start recorded on the application, checks its target class and builds that activity from the
 * same intent, so each start must be consumed in the order it was made. A separate test writes
 * values through ServerJudge and reads them back, after the stub server has stored its start-up
 * answer.
 */
package com.selvarex.lr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selvarex.lr.activitys.DiscountsActivity;
import com.selvarex.lr.activitys.MemberActivity;
import com.selvarex.lr.activitys.OpticsActivity;
import com.selvarex.lr.activitys.PayProtocolActivity;
import com.selvarex.lr.activitys.PhotoActivity;
import com.selvarex.lr.fragments.HomeFragment;
import com.selvarex.lr.fragments.ShareFragment;
import com.selvarex.lr.fragments.VideoFragment;
import com.selvarex.lr.utils.ServerJudge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {

    /**
     * Application context that the ServerJudge calls store their values against.
     */
    private final Context app = App.getInstans();

    /**
     * Takes the oldest start on the application's shadow that has not been consumed yet and fails
     * unless it targets type. It then builds and sets up that activity from the recorded intent,
     * so the intent's extras reach onCreate. If nothing was started, the intent is null and
     * getComponent throws a NullPointerException.
     */
    private static <T extends Activity> T opened(Class<T> type) {
        Intent intent = shadowOf(App.getInstans()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Assumes root is a ViewGroup whose first child is a TextView. Any other shape fails with a
     * ClassCastException instead of a failed assertion.
     */
    private static String firstText(View root) {
        return ((TextView) ((ViewGroup) root).getChildAt(0)).getText().toString();
    }

    private static String screenText(Activity activity) {
        // The activity's own layout root is the first child of android.R.id.content, so this reads
        // the first TextView of that layout.
        return firstText(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void plainScreensOpenWithTheirLayouts() throws Exception {
        // the screens start them from an activity
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Each start is consumed by opened right after it is made, so the next recorded start is
        // always the one just launched.
        DiscountsActivity.Companion.startActivity(from);
        assertEquals("优惠活动", screenText(opened(DiscountsActivity.class)));
        MemberActivity.Companion.startActivity(from);
        assertEquals("会员中心", screenText(opened(MemberActivity.class)));
        // No file named x.jpg is created before this start; only the screen title is checked.
        OpticsActivity.Companion.startActivity(from, "x.jpg");
        assertEquals("光学调整", screenText(opened(OpticsActivity.class)));

        PayProtocolActivity.Companion.startActivity(from);
        PayProtocolActivity protocol = opened(PayProtocolActivity.class);
        // The back control finishes the protocol screen.
        protocol.findViewById(R.id.backClick).performClick();
        assertTrue(protocol.isFinishing());

        // A real 40x30 JPEG in the lr folder gives the viewer a path it can decode. Clicking the
        // image then closes the viewer.
        File photo = TestSupport.image(new File(TestSupport.lrFolder(), "p.jpg"), 40, 30);
        PhotoActivity.Companion.startActivity(from, photo.getPath());
        PhotoActivity viewer = opened(PhotoActivity.class);
        viewer.findViewById(R.id.imgView).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void serverJudgeReadsBackWhatItStored() {
        TestSupport.startServer();
        // Before any setter runs, the pay status reads back as "0".
        assertEquals("0", ServerJudge.INSTANCE.getPayStatus(app));
        ServerJudge.INSTANCE.setComStatus(app, "1");
        ServerJudge.INSTANCE.setPayStstua(app, "1");
        // The version is stored as the int 7 but read back as the string "7".
        ServerJudge.INSTANCE.setVersion(app, 7);
        assertEquals("1", ServerJudge.INSTANCE.getComStatus(app));
        assertEquals("1", ServerJudge.INSTANCE.getPayStatus(app));
        assertEquals("7", ServerJudge.INSTANCE.getVersion(app));
    }

    @Test
    public void fragmentsInflateTheirLayouts() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment[] fragments = {new HomeFragment(), new ShareFragment(), new VideoFragment()};
        // The expected texts match the fragments by index.
        String[] texts = {"首页", "模板", "视频"};
        for (int i = 0; i < fragments.length; i++) {
            // commitNow runs the replace synchronously, so getView is non-null on the next line.
            // Each fragment replaces the previous one in the same content container.
            host.getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragments[i]).commitNow();
            assertEquals(texts[i], firstText(fragments[i].getView()));
        }
    }
}
