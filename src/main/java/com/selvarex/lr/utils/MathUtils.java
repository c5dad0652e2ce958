package com.selvarex.lr.utils;

import android.content.Context;
import android.provider.Settings;

public class MathUtils {

    /**
     * This device's id (Settings.Secure.ANDROID_ID), the key the server keeps VIP status under.
     */
    public static String getBlueId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
