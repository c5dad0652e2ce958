package com.selvarex.lr.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtils {

    /**
     * Starts an installed app: its launcher screen, or className when one is given. Returns false
     * when the package is not installed.
     */
    public static boolean startPackageName(Context context, String packageName, String className) {
        Intent intent;
        if (TextUtils.isEmpty(className)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        } else {
            intent = new Intent().setClassName(packageName, className);
        }
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static String getPackName(Context context) {
        return context.getPackageName();
    }

    /**
     * The installed versionCode, 0 if it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
