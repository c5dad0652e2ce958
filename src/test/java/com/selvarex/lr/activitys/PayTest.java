/*
 * Checks membership purchase against a StubServer: PayActivity's protocol link, its plan choice
 * and the Alipay path, which fails unless PayTask is told to answer paid, and MainActivity's
 * payment-method dialog, which starts a WeChat pay request or an Alipay order. Each test reads the
 * stored pay status and the orders and statistics the stub server recorded.
 */
package com.selvarex.lr.activitys;

import static com.selvarex.lr.TestSupport.await;
import static com.selvarex.lr.TestSupport.awaitToast;
import static com.selvarex.lr.TestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.selvarex.lib_base.utils.SPUtil;
import com.selvarex.lr.MainActivity;
import com.selvarex.lr.R;
import com.selvarex.lr.utils.JudgeUtils;
import com.selvarex.lr.utils.MathUtils;
import com.selvarex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Membership purchase (J23) and the payment-method dialog (J24).
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The stored payment status; the tests treat "0" as unpaid and "1" as paid.
     */
    private String payStatus() {
        return SPUtil.getString(app, "pay_status", "pay_status_key");
    }

    /**
     * The status is set to "0" after setup, so whatever start-up wrote is replaced before a test
     * clicks.
     */
    private PayActivity payScreen() {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        SPUtil.save(app, "pay_status", "pay_status_key", "0");
        return pay;
    }

    /**
     * Every click is followed by await with an always-true condition, so the helper returns after
     * one pass of TestSupport.await rather than waiting on any state.
     */
    private static void click(android.view.View root, int id) {
        root.findViewById(id).performClick();
        await(() -> true);
    }

    @Test
    public void unpaidFailsAndClosesAndPlanCardSetsOrderPrice() {
        StubServer server = startServer();
        PayActivity pay = payScreen();
        // The protocol link must start PayProtocolActivity, read as the next started activity.
        click(pay.getWindow().getDecorView(), R.id.topay_click);
        assertEquals(PayProtocolActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Picking the yearly card sets the order price to 48.8, which the server's first order
        // records with pay_type "ali".
        click(pay.getWindow().getDecorView(), R.id.yearClick);
        click(pay.getWindow().getDecorView(), R.id.to_pay_click);
        awaitToast("支付失败");
        // On failure the screen finishes, the status stays "0" and no statistics are sent.
        await(pay::isFinishing);
        assertEquals("0", payStatus());
        Map<String, String> order = server.orders().get(0);
        assertEquals("48.8", order.get("price"));
        assertEquals("ali", order.get("pay_type"));
        assertTrue(server.statistics().isEmpty());
    }

    @Test
    public void paidRecordsStatisticsStoresVipAndCloses() {
        StubServer server = startServer();
        PayActivity pay = payScreen();
        // The payment app answers paid, and its provider has told the server so.
        PayTask.answerNextPaid();
        server.markPaid(MathUtils.getBlueId(app));
        // No plan card is clicked here, so the recorded price is 68.8; statistics spell the type
        // "aliPay" where orders use "ali".
        click(pay.getWindow().getDecorView(), R.id.to_pay_click);
        awaitToast("支付成功");
        // Both conditions are awaited together because the statistics entry may arrive after the
        // screen starts finishing.
        await(() -> pay.isFinishing() && server.statistics().size() == 1);
        assertEquals("1", payStatus());
        Map<String, String> stat = server.statistics().get(0);
        assertEquals("68.8", stat.get("price"));
        assertEquals("aliPay", stat.get("pay_type"));
        assertEquals("com.selvarex.lr", stat.get("package"));
    }

    @Test
    public void payDialogSendsWeChatRequestAndAlipayOrder() throws Exception {
        StubServer server = startServer();
        // WeChat must look installed before the dialog's WeChat choice can start its app.
        installWeChat();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> "0".equals(payStatus()));

        JudgeUtils.INSTANCE.payDiaLog(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), R.id.wx_click);
        click(dialog.getWindow().getDecorView(), R.id.ok_click);
        await(() -> !dialog.isShowing());
        // The request must go to the WeChat package carrying the prepay id the stub server
        // returned.
        Intent wx = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        assertEquals("prepay_LR1", wx.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("wx", server.orders().get(0).get("pay_type"));

        // Removing the status means the final await sees a "0" written by the failed Alipay path,
        // not the one left from start-up.
        SPUtil.remove(app, "pay_status", "pay_status_key");
        JudgeUtils.INSTANCE.payDiaLog(main);
        Dialog alipay = ShadowDialog.getLatestDialog();
        click(alipay.getWindow().getDecorView(), R.id.zfb_click);
        click(alipay.getWindow().getDecorView(), R.id.ok_click);
        awaitToast("支付失败");
        assertEquals("ali", server.orders().get(1).get("pay_type"));
        assertFalse(alipay.isShowing());
        await(() -> "0".equals(payStatus()));
    }

    /** A WeChat app with WeChat's signature and pay entry, as the SDK checks for. */
    private void installWeChat() throws Exception {
        // The SDK's expected signature is read from its private static field, so the fake package
        // passes the SDK's signature check.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) signature.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(app.getPackageManager()).installPackage(wx);
    }
}
