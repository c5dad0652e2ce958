// Stand-in for Alipay's PayTask (com.alipay.sdk.app), a billing SDK no registry here serves. It
// answers every order "6001" (the user left without paying); only a test's own call to
// answerNextPaid() makes the next payV2 answer "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean nextPaid;

    public PayTask(Activity activity) {
    }

    /**
     * For tests: the next payV2 answers paid.
     */
    public static void answerNextPaid() {
        nextPaid = true;
    }

    /**
     * Answers the order string with resultStatus, result and memo, as the payment app would.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        boolean paid = nextPaid;
        nextPaid = false;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}" : "");
        result.put("memo", paid ? "" : "用户中途取消");
        return result;
    }
}
