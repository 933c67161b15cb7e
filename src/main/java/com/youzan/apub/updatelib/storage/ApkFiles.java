package com.youzan.apub.updatelib.storage;

import java.io.File;

/**
 * Clean-up of downloaded packages.
 */
public class ApkFiles {

    /** Deletes the directory and everything in it. */
    public static void clearDir(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
