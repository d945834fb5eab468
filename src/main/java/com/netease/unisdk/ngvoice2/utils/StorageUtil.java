package com.netease.unisdk.ngvoice2.utils;

import android.content.Context;

import java.io.File;

public class StorageUtil {
    private static final String DIR = "ngvoice";

    /**
     * The app's external files folder, else its internal one, whichever has minFreeBytes free;
     * null when neither has.
     */
    public static File getFileDir(Context context, long minFreeBytes) {
        File[] candidates = {context.getExternalFilesDir(DIR), new File(context.getFilesDir(), DIR)};
        for (File dir : candidates) {
            if (dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.getUsableSpace() >= minFreeBytes) {
                return dir;
            }
        }
        return null;
    }
}
