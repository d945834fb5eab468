package com.netease.unisdk.ngvoice2.utils;

import java.io.File;

public class FileUtil {
    /**
     * Creates (or empties) the file name inside dir, making the folders; null on failure.
     */
    public static File createFile(File dir, String name) {
        try {
            File file = new File(dir, name);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return null;
            }
            if (file.exists() && !file.delete()) {
                return null;
            }
            return file.createNewFile() ? file : null;
        } catch (Exception e) {
            return null;
        }
    }
}
