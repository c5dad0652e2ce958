/*
 * Application subclass that sets up process-wide services once at start-up and keeps static
 * handles that other classes read. onCreate first stores the instance returned by getInstans, then
 * configures logging and the OkGo HTTP client and requests the server switches. It then starts the
 * permission, app-status, notification, X5 web, ad and WeChat helpers, and finally registers a
 * receiver that re-registers with WeChat on refresh broadcasts. getResources and
 * onConfigurationChanged together hold the font scale at its default, so system font-size changes
 * do not resize the app's text.
 */
package com.selvarex.lr;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;

import com.apkfuns.logutils.LogUtils;
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp;
import com.selvarex.lib_base.utils.SPUtil;
import com.selvarex.lr.beans.SwitchBean;
import com.selvarex.lr.helper.NotificationHelper;
import com.selvarex.lr.managers.AppStatusManager;
import com.selvarex.lr.net.Api;
import com.selvarex.lr.utils.PackageUtils;
import com.selvarex.lr.utils.PermissionUtils;
import com.selvarex.lr.utils.ServerJudge;
import com.selvarex.lr.utils.TTAdManagerHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;

public class App extends Application {

    /**
     * Set in onCreate; getInstans returns null before that.
     */
    private static App app;
    /**
     * Created and registered in onCreate, then registered again by the receiver below on each
     * refresh broadcast.
     */
    public static IWXAPI wxApi;
    public static String price;

    public static final String[] mPermission = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static App getInstans() {
        return app;
    }

    private NotificationHelper helper;

    private String url = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/" + "lr";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before getSwitch because the switch callback uses app as its Context.
        app = (App) this.getApplicationContext();

        LogUtils.getLogConfig()// configure log
                .configAllowLog(true)// enable/disable log（used when publishing app）
                .configShowBorders(true);// enable/disable borders when print json log

        initOkgo();
        getSwitch();
        PermissionUtils.init(this);
        AppStatusManager.init(this);
        helper = NotificationHelper.getInstance();

        QbSdk.initX5Environment(this, null);

        TTAdManagerHolder.init(this);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // The receiver is registered on the Application, so it listens for as long as the process
        // lives.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here runs its font-scale reset before the superclass handles the
        // new configuration.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A font scale other than 1, for example 1.3 from a large system font setting, is replaced
        // by a default Configuration whose font scale is 1. That Configuration is pushed into
        // these Resources, so later lookups see the default scale.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Fetches the server's switches (command, version) and stores them through ServerJudge, where
     * MainActivity and JudgeUtils read them.
     */
    private void getSwitch() {
        Api api = new Api(this);
        api.setRedirect(false);
        api.getSwitch(PackageUtils.getPackName(this), new IBaseRequestImp<SwitchBean>() {
            @Override
            public void onRequestSuccess(SwitchBean switchBean) {
                // Only the success callback is overridden here; both server values are handed to
                // ServerJudge.
                ServerJudge.INSTANCE.setComStatus(app, switchBean.getCommand());
                ServerJudge.INSTANCE.setVersion(app, switchBean.getVersion());
                // A fresh install starts with an unused trial, so MainActivity.selImg shows its notice.
                if (SPUtil.getString(app, SPUtil.TRYOUT, SPUtil.TRYOUT_KEY) == null) {
                    // Written only when absent, so a trial state saved later is not reset to "0"
                    // on the next launch.
                    SPUtil.save(app, SPUtil.TRYOUT, SPUtil.TRYOUT_KEY, "0");
                }
            }
        });
    }

    private void initOkgo() {
        OkGo.init(this);
        try {
            // Timeouts are in milliseconds, so 60000 is 60 seconds for connect, read and write.
            // REQUEST_FAILED_READ_CACHE answers from cache only when the network request fails,
            // and a cache time of -1 keeps entries without expiry. One retry is made, and cookies
            // persist across launches through PersistentCookieStore.
            OkGo.getInstance()
                    .setConnectTimeout(60000)
                    .setReadTimeOut(60000)
                    .setWriteTimeOut(60000)
                    .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                    .setCacheTime(-1)
                    .setRetryCount(1)
                    .setCookieStore(new PersistentCookieStore());
        } catch (Exception e) {
            // A configuration failure is only printed; start-up continues with whatever settings
            // were applied before the exception.
            e.printStackTrace();
        }
    }
}
