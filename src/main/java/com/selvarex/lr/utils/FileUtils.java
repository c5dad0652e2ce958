package com.selvarex.lr.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * Full paths of the files in the folder whose names end with one of the suffixes; a missing
     * folder gives an empty list.
     */
    public static List<String> GetVideoFileName(String fileAbsolutePath, String... suffixes) {
        List<String> list = new ArrayList<>();
        File[] files = new File(fileAbsolutePath).listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            for (String suffix : suffixes) {
                if (file.getName().endsWith(suffix)) {
                    list.add(file.getAbsolutePath());
                    break;
                }
            }
        }
        return list;
    }
}
