// Stand-in for LogUtils (com.apkfuns.logutils), a logging library no registry here serves: the
// members the app calls, handing on to android.util.Log.
package com.apkfuns.logutils;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "LogUtils";
    private static final LogConfig config = new LogConfig();

    private LogUtils() {
    }

    public static LogConfig getLogConfig() {
        return config;
    }

    public static void e(Object msg) {
        if (config.allowLog) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static final class LogConfig {
        private boolean allowLog = true;

        public LogConfig configAllowLog(boolean allowLog) {
            this.allowLog = allowLog;
            return this;
        }

        /** Borders only framed the library's own output; android.util.Log has none. */
        public LogConfig configShowBorders(boolean showBorders) {
            return this;
        }
    }
}
