package com.selvarex.lr.utils;

import android.content.Context;

import java.io.File;

public class CacheUtils {

    /**
     * Deletes everything under the app's internal cache folder, keeping the folder itself.
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
