/*
 * File-system helpers around an app folder under external storage: fixed subfolders for images,
 * data, voice, downloads and crashes, names for new image files, saving bitmaps and HTTP response
 * bodies to disk, and turning picked uris into paths. The folder paths are built once, when the
 * class loads. Image paths come from getImagePath, which joins a timestamp with a random id and
 * creates the image folder if it is missing. saveBitmap writes to such a fresh path.
 */
package com.dornevik.mars.medium.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

import okhttp3.ResponseBody;

public class FileUtils {
    public static String httpScheme = "http";
    public static String fileScheme = "file://";
    /**
     * Read from Environment once, when the class loads, and ends in a separator so that names can
     * be appended directly.
     */
    public static String externalRoot = Environment.getExternalStorageDirectory() + File.separator;

    private static String voiceDirName = "voice_dir";

    private static String storageRoot = Environment.getExternalStorageDirectory() + File.separator;
    /**
     * Every folder below is "<external>/kdtMars/<name>/", each ending in a separator.
     */
    private static String appDir = storageRoot + "kdtMars" + File.separator;
    public static String imageDir = appDir + "img" + File.separator;
    private static String dataDir = appDir + "data" + File.separator;
    private static String voiceDir = appDir + "voice" + File.separator;
    private static String downloadDir = appDir + "download" + File.separator;
    private static String crashDir = appDir + "crash" + File.separator;

    public static String getCrashDir() {
        return crashDir;
    }

    public static long getFileLength(String voicePath) {
        return new File(voicePath).length();
    }

    public static String getImagePath() {
        return buildImagePath(generateImageName());
    }

    public static String buildImagePath(String name) {
        File imagePathFile = new File(imageDir);
        if (!imagePathFile.exists()) {
            imagePathFile.mkdirs();
        }

        // For example, buildImagePath("x") gives "<external>/kdtMars/img/IMG_x.jpg". The mkdirs
        // result is not checked, so the folder can still be missing if creation failed.
        return imageDir + "IMG_" + name + ".jpg";
    }

    public static String generateImageName() {
        // The time-based name plus a random id keeps two images made in the same moment from
        // sharing a file.
        return DateUtils.currentTimeFileName() + "_" + CommonUtils.generateRandomId();
    }

    public static File recreateImageFile() {
        String path = getImagePath();
        File file = new File(path);
        // A leftover file at the same path is deleted first, so the caller starts from an empty
        // path. The returned File is not created on disk.
        if (file.exists()) {
            file.delete();
            file = new File(path);
        }

        return file;
    }

    public static void ensureDirs() {
        File imgDirFile = new File(imageDir);
        if (!imgDirFile.exists()) {
            imgDirFile.mkdirs();
        }

        File dataDirFile = new File(dataDir);
        if (!dataDirFile.exists()) {
            dataDirFile.mkdirs();
        }

        File voiceDirFile = new File(voiceDir);
        if (!voiceDirFile.exists()) {
            voiceDirFile.mkdirs();
        }

        File downloadDirFile = new File(downloadDir);
        if (!downloadDirFile.exists()) {
            downloadDirFile.mkdirs();
        }
    }

    public static File saveBitmap(Bitmap bm) throws IOException {
        File file = recreateImageFile();
        ByteArrayOutputStream baos = null;
        FileOutputStream fos = null;
        try {
            baos = new ByteArrayOutputStream();

            fos = new FileOutputStream(file);

            // The bitmap is encoded into memory first and then written in one call; the streams
            // are closed in finally even when the encoding or the write throws.
            bm.compress(Bitmap.CompressFormat.PNG, 0, baos);
            fos.write(baos.toByteArray());
        } finally {
            if (baos != null) {
                baos.close();
            }
            if (fos != null) {
                fos.close();
            }
        }

        return file;
    }

    public static boolean writeResponseToFile(ResponseBody body, String fileName) {
        try {
            File target = new File(fileName);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // The body is copied in 4096-byte chunks until read returns -1, so large downloads
                // are never held in memory whole.
                byte[] fileReader = new byte[4096];
                body.contentLength();
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(target);
                int read;
                while ((read = inputStream.read(fileReader)) != -1) {
                    outputStream.write(fileReader, 0, read);
                }
                outputStream.flush();
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }

            return true;
        } catch (IOException e) {
            // closing a stream failed
            return false;
        }
    }

    public static File createJpegTempFile() throws IOException {
        // A yyyyMMdd_HHmmss stamp such as 20240101_120000 gives a prefix like
        // "JPEG_20240101_120000_".
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.sql.Date(System.currentTimeMillis()));
        String imageFileName = "JPEG_" + timeStamp + "_";
        // createTempFile adds a unique part between the prefix and ".jpg" and creates the file in
        // the shared Pictures folder.
        return File.createTempFile(
                imageFileName,
                ".jpg",
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES)
        );
    }

    public static File saveBitmapToPath(String path, Bitmap bitmap) throws IOException {
        File file = new File(path);
        // An existing file is kept and then overwritten by the FileOutputStream below.
        if (!file.exists()) {
            file.createNewFile();
        }
        file.deleteOnExit();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG output at quality 100. A runtime failure during compress closes the stream
            // before being rethrown.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (RuntimeException e) {
            fos.close();
            throw e;
        }
        try {
            // Flush and close failures are printed and not thrown, so the file is returned even if
            // its contents are incomplete.
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Turns a picked file reference into a file-system path: a {@code file://} uri gives its path,
     * a {@code content://} uri the media store's data column (null when not found), anything else
     * is taken as a path already.
     */
    public static String resolveFilePath(String fileName, Context context) {
        if (fileName == null) {
            return null;
        }
        // A plain path such as "/sdcard/a.jpg" parses with a null scheme, so it skips both
        // branches and is returned as it came.
        Uri uri = Uri.parse(fileName);
        String scheme = uri.getScheme();
        if ("file".equals(scheme)) {
            return uri.getPath();
        }
        if ("content".equals(scheme)) {
            // Only the DATA column is requested, so column 0 of the first row is the path.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                // The cursor is closed in finally whether a row was found or not.
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        }
        return fileName;
    }

    /**
     * Compresses the image at path (at most 2048 KB, see ImageCompressUtils) into a new file of the
     * image dir and returns that file's path. Runs on the calling thread.
     */
    public static String compressImage(String path, Context context) throws Exception {
        // A bitmap decode failure or a missing file makes this throw instead of returning a path.
        return FileUtils.saveBitmap(ImageCompressUtils.getCompressedBitmap(context, path)).getAbsolutePath();
    }
}
