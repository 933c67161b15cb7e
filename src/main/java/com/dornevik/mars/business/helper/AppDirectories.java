/*
 * Builds fixed path strings under the external storage root, each ending in the platform
 * separator, and createDirectories makes the img, data, voice and download folders under a shared
 * mars folder when they are absent. Every path is computed once, when the class is first loaded,
 * so later changes to the storage root are not picked up.
 */
package com.dornevik.mars.business.helper;

import android.os.Environment;

import java.io.File;

public class AppDirectories {

    public static String filePrefix = "file://";
    public static String httpPrefix = "http";
    public static String voiceDirName = "voice_dir";
    /**
     * storageRoot and externalRoot are built from the same expression, so they hold equal strings.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory() + File.separator;
    public static String externalRoot = Environment.getExternalStorageDirectory() + File.separator;
    private static String marsRoot = externalRoot + "mars" + File.separator;
    public static String imageDir = marsRoot + "img" + File.separator;
    private static String dataDir = marsRoot + "data" + File.separator;
    private static String voiceDir = marsRoot + "voice" + File.separator;
    public static String downloadDir = marsRoot + "download" + File.separator;

    /**
     * Each folder is checked and made on its own, and mkdirs also creates any missing parents such
     * as the mars folder. Its boolean result is not read.
     */
    public static void createDirectories() {
        File file = new File(imageDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(dataDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(voiceDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(downloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
