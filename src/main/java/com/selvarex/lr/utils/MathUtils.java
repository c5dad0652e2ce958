package com.selvarex.lr.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.selvarex.lib_base.utils.SPUtil;

import java.util.UUID;

public class MathUtils {

    /**
     * This device's id (Settings.Secure.ANDROID_ID), the key the server keeps VIP status under. A
     * device that reports none gets a random id, made once and kept.
     */
    public static String getBlueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = SPUtil.getString(context, "blue_id", "blue_id_key");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                SPUtil.save(context, "blue_id", "blue_id_key", id);
            }
        }
        return id;
    }
}
