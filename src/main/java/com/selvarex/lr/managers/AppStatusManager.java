package com.selvarex.lr.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.selvarex.lr.MainActivity;

/**
 * Tells a normal start from a screen the system restores after it killed the process: a process
 * whose first screen comes back from saved state stays STATUS_FORCE_KILLED.
 */
public class AppStatusManager {

    public static final int STATUS_FORCE_KILLED = -1;
    public static final int STATUS_KICK_OUT = 1;
    public static final int STATUS_NORMAL = 2;

    private static AppStatusManager instance;

    private final Application application;
    private int appStatus = STATUS_FORCE_KILLED;

    private AppStatusManager(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        instance = new AppStatusManager(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The first screen of this process decides: started afresh, or restored.
                if (instance.appStatus == STATUS_FORCE_KILLED && savedInstanceState == null) {
                    instance.appStatus = STATUS_NORMAL;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static AppStatusManager getInstance() {
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    /**
     * Starts the app again at MainActivity in a fresh task.
     */
    public void reInitApp() {
        Intent intent = new Intent(application, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
    }
}
