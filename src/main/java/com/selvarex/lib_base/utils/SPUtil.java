/*
 * Wraps Android SharedPreferences so callers read and write single values by naming a preferences
 * file and a key on every call. Each method opens the file with getSharedPreferences in
 * MODE_PRIVATE, so the same name reaches the same file. The constants below pair a file name with
 * the key used inside it. save picks the typed put from the value's runtime class, and the typed
 * getters return the caller's default, or null for getString, when the key is absent.
 */
package com.selvarex.lib_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 工具类
 */
public class SPUtil {

    /**
     * File and key names used in pairs. For example, the login token lives in file "apptoken"
     * under key "apptoken_key", and callers pass both names to save and to the getters.
     */
    public static final String APPTOKEN = "apptoken";
    public static final String APPTOKEN_KEY = "apptoken_key";
    public static final String TRYOUT = "tryout";
    public static final String TRYOUT_KEY = "";
    public static final String PAY_STATUS = "pay_status";
    public static final String PAY_STATUS_KEY = "pay_status_key";
    public static final String SAVELOCATION = "save_location";
    public static final String SAVELOCATION_KEY = "save_location_key";
    public static final String HISTORY_KEY = "history_key";
    public static final String HISTORY = "history";
    public static final String MEMBER = "MEMBER";
    public static final String MEMBER_KEY = "MEMBER_KEY";
    public static final String VERSION = "version";
    public static final String VERSION_KEY = "version_key";
    public static final String COMMAND = "command";
    public static final String COMMAND_KEY = "command_key";
    public static final String ONE = "one";
    public static final String ONE_KEY = "one_key";

    /**
     * Unlike the pairs above, this group has no _KEY partners; the class only defines the names.
     */
    public static final String INFOS = "INFOS";
    public static final String INFOS_WIFI_AUTO_PLAY = "INFOS_WIFI_AUTO_PLAY";
    public static final String INFOS_NOTICE_VIBRATE = "INFOS_NOTICE_VIBRATE";
    public static final String INFOS_NOTICE_SOUND = "INFOS_NOTICE_SOUND";
    public static final String INFOS_SIGN = "INFOS_SIGN";
    public static final String INFOS_NOT_NOTIFY = "INFOS_NOT_NOTIFY";
    public static final String INFOS_SYS_FONT_SIZE = "INFOS_SYS_FONT_SIZE";


    /**
     * 存入数据
     */

    public static void save(Context context, String sp_name, String key, Object object) {
        // Strings, Integers, Booleans, Floats and Longs keep their type. A null value goes to
        // putString, which Android treats as removing the key. Any other object is stored as its
        // toString, so a Double 1.5 becomes the string "1.5" and must be read back with getString,
        // not getFloat.
        SharedPreferences sp = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (null == object) {
            editor.putString(key, null);
        } else {
            editor.putString(key, object.toString());
        }

        // commit writes to disk before returning, unlike remove, which uses apply. Its boolean
        // result is ignored, so a failed write is not reported to the caller.
        editor.commit();
    }

    public static String getString(Context context, String sp_name, String key) {
        SharedPreferences sp = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        // Returns null, not an empty string, when the key is absent or was removed by save with
        // null; App's first-run trial check relies on this null.
        return sp.getString(key, null);
    }

    public static int getInt(Context context, String sp_name, String key, int default_value) {
        SharedPreferences sp = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        return sp.getInt(key, default_value);
    }

    public static long getLong(Context context, String sp_name, String key, long default_value) {
        SharedPreferences sp = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        return sp.getLong(key, default_value);
    }

    public static float getFloat(Context context, String sp_name, String key, float default_value) {
        SharedPreferences sp = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        return sp.getFloat(key, default_value);
    }

    public static boolean getBoolean(Context context, String sp_name, String key, boolean default_value) {
        SharedPreferences sp = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        return sp.getBoolean(key, default_value);
    }

    public static void remove(Context context, String sp_name, String key) {
        SharedPreferences sp = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // apply drops the value from memory at once, but the disk write happens in the background.
        editor.remove(key);
        editor.apply();
    }


    public static void clear(Context context, String sp_name) {
        SharedPreferences sp = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Empties every key in the named file and commits synchronously.
        editor.clear();
        editor.commit();
    }

    public static Map getAll(Context context, String sp_name) {
        SharedPreferences sp = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        // Returns every entry as a raw Map whose values keep their stored types, String, Integer
        // and so on; Android's documentation says this map must not be modified.
        return sp.getAll();
    }

}
