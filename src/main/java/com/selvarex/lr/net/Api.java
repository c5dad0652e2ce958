package com.selvarex.lr.net;

import android.content.Context;
import android.text.TextUtils;

import com.selvarex.lib_base.funinterfaces.IBaseRequestImp;
import com.selvarex.lib_base.net.BaseBack;
import com.selvarex.lib_base.net.LibApi;
import com.selvarex.lr.activitys.login.LoginActivity;
import com.selvarex.lr.beans.LoginBean;
import com.selvarex.lr.beans.MineDataBean;
import com.selvarex.lr.beans.ObjectBean;
import com.selvarex.lr.beans.SwitchBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Every call the screens make to the app's server.
 */
public class Api extends LibApi {

    /**
     * The app's own server. The system property lr.server (e.g. "http://127.0.0.1:8080/", the stub
     * server) replaces it, and then also the host of every URL the code passes whole.
     */
    public static final String HOST = "https://www.app-server.example/";
    public static final String HOST_PROPERTY = "lr.server";

    public Api(Context context) {
        super(context);
    }

    /**
     * The given whole URL, sent to the lr.server host when that is set.
     */
    public static String url(String whole) {
        String set = System.getProperty(HOST_PROPERTY);
        if (TextUtils.isEmpty(set)) {
            return whole;
        }
        HttpUrl host = HttpUrl.get(set);
        return HttpUrl.get(whole).newBuilder().scheme(host.scheme()).host(host.host()).port(host.port())
                .build().toString();
    }

    private static String path(String path) {
        return url(HOST + path);
    }

    @Override
    protected void onLoginNeeded() {
        LoginActivity.Companion.startActivity(mContext);
    }

    /**
     * The switches (command, version) for this package.
     */
    public void getSwitch(String packName, IBaseRequestImp<SwitchBean> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("package", packName);
        post(path("api/index/switch"), params, SwitchBean.class, back);
    }

    /**
     * The device's VIP record as data, or empty data when the device has not paid.
     */
    public void getAllVip(String deviceId, IBaseRequestImp<BaseBack> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        post(path("api/vip/getAllVip"), params, BaseBack.class, back);
    }

    public void mineData(IBaseRequestImp<MineDataBean> back) {
        post(path("api/user/info"), new HashMap<>(), MineDataBean.class, back);
    }

    /**
     * Sends the profile fields in params; a File value (the avatar) is uploaded.
     */
    public void editMineData(Map<String, Object> params, IBaseRequestImp<BaseBack> back) {
        post(path("api/user/edit"), params, BaseBack.class, back);
    }

    public void toLogin(String phone, String password, IBaseRequestImp<LoginBean> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("password", password);
        post(path("api/user/login"), params, LoginBean.class, back);
    }

    /**
     * Sends an SMS code to phone; event tells what it is for (3: a password reset).
     */
    public void sendCode(String phone, int event, IBaseRequestImp<BaseBack> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("event", event);
        post(path("api/sms/send"), params, BaseBack.class, back);
    }

    public void checkCode(String phone, String code, IBaseRequestImp<ObjectBean> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        post(path("api/sms/check"), params, ObjectBean.class, back);
    }

    public void forgetPassWord(String userId, String password, IBaseRequestImp<BaseBack> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("password", password);
        post(path("api/user/resetpwd"), params, BaseBack.class, back);
    }

    /**
     * Creates a payment order at url (WeChat or Alipay) and gives what the payment app needs as
     * data.
     */
    public void setPayStatus(String deviceId, String price, String body, String timeExpire, String url,
                             IBaseRequestImp<BaseBack> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("price", price);
        params.put("body", body);
        params.put("time_expire", timeExpire);
        post(url(url), params, BaseBack.class, back);
    }

    /**
     * Records a paid order for the sales statistics.
     */
    public void statisticsOrder(String deviceId, String packName, String price, String channel, String payType,
                                IBaseRequestImp<BaseBack> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("package", packName);
        params.put("price", price);
        params.put("channel", channel);
        params.put("pay_type", payType);
        post(path("api/order/statistics"), params, BaseBack.class, back);
    }
}
