/*
 * Base for the app's activities that checks the shared app status each time one is created and
 * supplies the typed Api to the library base class. Subclasses implement onApiCreate, and its
 * result is kept in the public api field as well as returned as the LibApi.
 */
package com.selvarex.lr.activitys;

import android.os.Bundle;

import com.apkfuns.logutils.LogUtils;
import com.selvarex.lib_base.LibBaseActivity;
import com.selvarex.lib_base.net.LibApi;
import com.selvarex.lr.managers.AppStatusManager;
import com.selvarex.lr.net.Api;

public abstract class  BaseActivity extends LibBaseActivity {

    public Api api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int appStatus = AppStatusManager.getInstance().getAppStatus();
        // Status -1 is only logged and status 1 asks AppStatusManager to reinitialise the app; any
        // other status passes through untouched.
        switch (appStatus) {
            case -1:
                LogUtils.e("STATUS_FORCE_KILLED");
                // 在该case下可以发通知来提示被强杀，或者通过userid和password来进行重新登录

                break;
            case 1:
                LogUtils.e("STATUS_KICK_OUT");
                // 在该case下可以重新登录界面
                AppStatusManager.getInstance().reInitApp();

                break;
        }
    }

    @Override
    public LibApi onLibApiCreate() {
        // api stays null until the library base calls this method.
        api = onApiCreate();
        return api;
    }

    public abstract Api onApiCreate();

}
