/*
 * Runs a membership purchase screen with three price plans. Tapping a plan card resets all cards
 * to the unselected look, highlights that card and stores its price. The pay button asks the
 * server for an order string, runs the Alipay PayTask on a worker thread and passes the result
 * back through mHandler. The handler reports a successful order and, after any result, re-reads
 * the VIP status into shared preferences and closes the screen. clickNumber links payment to
 * onResume, so returning from the payment app also refreshes the stored status.
 */
package com.selvarex.lr.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.gyf.immersionbar.ImmersionBar;
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp;
import com.selvarex.lib_base.net.BaseBack;
import com.selvarex.lib_base.utils.SPUtil;
import com.selvarex.lib_base.utils.ToastUtil;
import com.selvarex.lr.App;
import com.selvarex.lr.R;
import com.selvarex.lr.net.Api;
import com.selvarex.lr.utils.MathUtils;
import com.selvarex.lr.utils.PackageUtils;
import com.selvarex.lr.utils.payutils.PayResult;

import java.util.Map;

public class PayActivity extends BaseActivity {
    @BindView(R.id.everyTv)
    TextView everyTv;
    @BindView(R.id.everyPriceTv)
    TextView everyPriceTv;
    @BindView(R.id.everyOldTv)
    TextView everyOldTv;
    @BindView(R.id.everyDetailTv)
    TextView everyDetailTv;
    @BindView(R.id.yearTv)
    TextView yearTv;
    @BindView(R.id.yearPriceTv)
    TextView yearPriceTv;
    @BindView(R.id.yearOldTv)
    TextView yearOldTv;
    @BindView(R.id.yearDetailTv)
    TextView yearDetailTv;
    @BindView(R.id.quarterTv)
    TextView quarterTv;
    @BindView(R.id.quarterPriceTv)
    TextView quarterPriceTv;
    @BindView(R.id.quarterOldTv)
    TextView quarterOldTv;
    @BindView(R.id.quarterDetailTv)
    TextView quarterDetailTv;
    @BindView(R.id.everyClick)
    LinearLayout everyClick;
    @BindView(R.id.yearClick)
    LinearLayout yearClick;
    @BindView(R.id.quarterClick)
    LinearLayout quarterClick;
    private int type = 1;
    /**
     * Zero until the first initPay; after that, each resume adds one and refreshes VIP status.
     * Example: initPay makes it 1, the payment app covers the screen, and the resume on return
     * makes it 2, which triggers refreshVipStatus.
     */
    private int clickNumber = 0;
    /**
     * Price of the selected plan as sent with the order; the initial value matches the everyClick
     * branch, and each plan tap overwrites it.
     */
    private String price = "68.8";
    /**
     * Result status that the payment handler compares against.
     */
    private String REQUEST_STATUS = "9000";

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PayActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View getTitleView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_pay_layout;
    }

    /**
     * Looks up VIP data for the id from MathUtils.getBlueId. It writes "1" to
     * pay_status/pay_status_key if the returned data is non-empty and "0" if it is empty, then
     * finishes. It uses its own Api with redirect off instead of the api field.
     */
    public void getVipData() {
        String blueId = MathUtils.getBlueId(mContext);
        Api api = new Api(mContext);
        api.setRedirect(false);
        api.getAllVip(blueId, new IBaseRequestImp<BaseBack>() {
            @Override
            public void onRequestSuccess(BaseBack info) {
                if (TextUtils.isEmpty(info.getData())) {
                    SPUtil.save(mContext, "pay_status", "pay_status_key", "0");
                } else {
                    SPUtil.save(mContext, "pay_status", "pay_status_key", "1");
                }
                finish();
            }
        });
    }

    /**
     * Same lookup and write as getVipData but without finish, so the screen stays open after a
     * resume.
     */
    private void refreshVipStatus() {
        String blueId = MathUtils.getBlueId(mContext);
        Api api = new Api(mContext);
        api.setRedirect(false);
        api.getAllVip(blueId, new IBaseRequestImp<BaseBack>() {
            @Override
            public void onRequestSuccess(BaseBack info) {
                if (TextUtils.isEmpty(info.getData())) {
                    SPUtil.save(mContext, "pay_status", "pay_status_key", "0");
                } else {
                    SPUtil.save(mContext, "pay_status", "pay_status_key", "1");
                }
            }
        });
    }

    @Override
    public Api onApiCreate() {
        return new Api(mContext);
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        ImmersionBar.with(this).init();
        // Shows the three old prices struck through.
        everyOldTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        yearOldTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        quarterOldTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (clickNumber >= 1) {
            clickNumber++;
            if (clickNumber >= 2) {
                refreshVipStatus();
            }
        }
    }

    /**
     * Plan branches call setDefTextStyle first so only the tapped card keeps the selected look.
     * topay_click opens the PayProtocolActivity screen, and to_pay_click starts payment with the
     * current price.
     */
    @OnClick({R.id.back_click, R.id.quarterClick, R.id.yearClick, R.id.topay_click, R.id.everyClick, R.id.to_pay_click})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_click:
                finish();
                break;
            case R.id.everyClick:
                setDefTextStyle();
                price = "68.8";
                everyClick.setBackgroundResource(R.drawable.corners_solid_yellow_8);
                everyTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                everyPriceTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                everyOldTv.setTextColor(ContextCompat.getColor(mContext, R.color.sel_color));
                everyDetailTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                break;
            case R.id.quarterClick:
                setDefTextStyle();
                price = "19.9";
                quarterClick.setBackgroundResource(R.drawable.corners_solid_yellow_8);
                quarterTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                quarterPriceTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                quarterOldTv.setTextColor(ContextCompat.getColor(mContext, R.color.sel_color));
                quarterDetailTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                break;
            case R.id.yearClick:
                setDefTextStyle();
                price = "48.8";
                yearClick.setBackgroundResource(R.drawable.corners_solid_yellow_8);
                yearTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                yearPriceTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                yearOldTv.setTextColor(ContextCompat.getColor(mContext, R.color.sel_color));
                yearDetailTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                break;
            case R.id.topay_click:
                PayProtocolActivity.Companion.startActivity(mContext);
                break;
            case R.id.to_pay_click:
                initPay();
                break;
        }
    }

    /**
     * Puts all three cards back into the unselected look: gray background, white title and price,
     * and the default colour for the old price and details.
     */
    private void setDefTextStyle() {
        everyClick.setBackgroundResource(R.drawable.corners_solid_gray_8);
        everyTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        everyPriceTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        everyOldTv.setTextColor(ContextCompat.getColor(mContext, R.color.def_color));
        everyDetailTv.setTextColor(ContextCompat.getColor(mContext, R.color.def_color));
        yearClick.setBackgroundResource(R.drawable.corners_solid_gray_8);
        yearTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        yearPriceTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        yearOldTv.setTextColor(ContextCompat.getColor(mContext, R.color.def_color));
        yearDetailTv.setTextColor(ContextCompat.getColor(mContext, R.color.def_color));
        quarterClick.setBackgroundResource(R.drawable.corners_solid_gray_8);
        quarterTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        quarterPriceTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        quarterOldTv.setTextColor(ContextCompat.getColor(mContext, R.color.def_color));
        quarterDetailTv.setTextColor(ContextCompat.getColor(mContext, R.color.def_color));
    }

    /**
     * App.price and clickNumber are updated before the request, so even an order request that
     * fails counts toward the onResume refresh. The reply's data is the order string handed to
     * payV2, which waits on the payment flow. That is why it runs on a new thread and posts the
     * result map as a what=1 message.
     */
    private void initPay() {
        App.price = price;
        clickNumber++;

        String blueId = MathUtils.getBlueId(mContext);
        api.setPayStatus(blueId, price, "lr图片换色大师购买", "4095452713", "https://www.shop.example/index/Pay/ali_pay", new IBaseRequestImp<BaseBack>() {
            @Override
            public void onRequestSuccess(BaseBack baseBack) {
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(PayActivity.this);
                        Map<String, String> result = alipay.payV2(baseBack.getData(), true);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });
    }

    /**
     * Created on the main thread without a Looper argument, so results posted from the pay thread
     * are handled back on that thread, where the toasts and API calls run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, REQUEST_STATUS)) {
                        ToastUtil.showShort(mContext, "支付成功");

                        // Order statistics call; its reply is ignored, and getVipData starts
                        // without waiting for it.
                        api.statisticsOrder(MathUtils.getBlueId(mContext), PackageUtils.getPackName(mContext), price, "vivo", "aliPay", new IBaseRequestImp<BaseBack>() {
                            @Override
                            public void onRequestSuccess(BaseBack baseBack) {
                            }
                        });
                        getVipData();
                    } else {
                        ToastUtil.showShort(mContext, "支付失败");
                        // The status is re-read on failure as well, so the screen closes after
                        // either outcome once that request succeeds.
                        getVipData();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
