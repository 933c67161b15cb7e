/*
 * Saves an image the browser has already shown into a device folder and registers it with the
 * media store. saveImageToGallery finds the image file in Glide's disk cache and derives a MIME
 * type from the URL's extension. It then copies the file into the given directory, or into one
 * chosen by getPicturesDir, under a name that clashes with no existing file. Finally it inserts a
 * MediaStore row and asks the media scanner to scan the copy. It must run off the main thread
 * because the Glide lookup blocks, and it reports each outcome with a toast that showToast posts
 * to the main looper.
 */
package com.youzan.mobile.imagebrowser;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.concurrent.ExecutionException;

class ImageSaver {

    /**
     * Each failure ends the save with the failure toast: no cached file, an unknown MIME type, a
     * failed copy or a null insert result. The success toast appears only after the scan
     * completes.
     */
    static void saveImageToGallery(final Context context, String url, File saveDir) {
        File file = getCachedFile(context, url);
        if (file == null) {
            showToast(context.getString(R.string.imgbrowser_save_img_failed), context, false);
            return;
        }

        String extension = getFileExtension(url);
        // For example, ".../a.jpg" gives "jpg" and then "image/jpeg"; an extension the map does
        // not know gives null and ends the save.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            showToast(context.getString(R.string.imgbrowser_save_img_failed), context, false);
            return;
        }
        File savedImgPath = copyToDirectory(context, file, url, saveDir);

        if (savedImgPath != null && savedImgPath.exists()) {
            // Save the name and description of the image
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, savedImgPath.getAbsolutePath());
            values.put(MediaStore.Images.Media.TITLE, savedImgPath.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, savedImgPath.getName());
            values.put(MediaStore.Images.Media.DESCRIPTION, "");
            // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, matching the units
            // the media store uses for each column.
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            // Create a new record in the database
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                showToast(context.getString(R.string.imgbrowser_save_img_failed), context, false);
                return;
            }
            String[] paths = new String[]{ savedImgPath.getAbsolutePath() };
            MediaScannerConnection.scanFile(context, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override public void onScanCompleted(String path, Uri uri) {
                    File file = new File(path);
                    // The message names the folder that holds the scanned file: for
                    // ".../Pictures/abc.png" it fills the format with ".../Pictures".
                    String text = String.format(context.getString(R.string.imgbrowser_save_img_finsh), file.getParent());
                    showToast(text, context, true);
                }
            });
        } else {
            showToast(context.getString(R.string.imgbrowser_save_img_failed), context, false);
        }
    }

    @Nullable
    private static File copyToDirectory(Context context, File src, String imgUrl, File desDir) {
        String name = src.getName();
        String ext = getFileExtension(imgUrl);
        String extension = ext.isEmpty() ? "" : "." + ext;
        name = name.substring(0, name.lastIndexOf("."));
        // A null or missing directory falls back to getPicturesDir; the given directory itself is
        // never created here.
        if (desDir == null || !desDir.exists()) {
            desDir = getPicturesDir(context);
            if (desDir == null || !desDir.exists()) {
                return null;
            }
        }
        File des = new File(desDir, name + extension);
        // 目标文件存在的情况下，会被重命名
        int i = 0;
        while (des.exists()) {
            des = new File(desDir, name + (++i) + extension);
        }
        FileChannel outputChannel = null;
        FileChannel inputChannel = null;
        try {
            // Opening the output stream creates the destination file. Returning from inside try
            // still runs finally, so both channels are closed on success as well.
            outputChannel = new FileOutputStream(des).getChannel();
            inputChannel = new FileInputStream(src).getChannel();
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            return des;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputChannel != null) {
                try {
                    outputChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputChannel != null) {
                try {
                    inputChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // This is reached only after an exception was caught and printed.
        return null;
    }

    @Nullable
    private static File getCachedFile(Context context, String url) {
        // The browser's views load with Glide: the picture's file in Glide's disk cache, never a new download.
        try {
            // get() blocks until Glide answers, so callers must be off the main thread. With
            // cache-only loading, a miss surfaces as an ExecutionException and becomes null.
            return Glide.with(context).asFile().load(url).onlyRetrieveFromCache(true).submit().get();
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }
    }

    private static String getFileExtension(String url) {
        // Returns the text after the last dot of the last path segment, without the dot:
        // "x/y.png?s=1" gives "png", and a name without a dot gives "".
        String segment = Uri.parse(url).getLastPathSegment();
        if (segment == null) {
            return "";
        }
        int dot = segment.lastIndexOf(".");
        // A trailing dot, as in "x.", also gives "", because the substring starts at the end of
        // the segment.
        return dot < 0 ? "" : segment.substring(dot + 1);
    }

    @Nullable
    private static File getPicturesDir(Context context) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir != null && !dir.exists()) {
            // mkdir creates only the last level. If it fails, the failure is logged and the check
            // below drops the directory.
            if (!dir.mkdir()) {
                Log.w("ImageBrowserManager", "cant create DIRECTORY_PICTURES dir", new Throwable());
            }
        }
        if (dir == null || !dir.exists()) {
            dir = null;
        }
        if (dir == null) {
            // getExternalFilesDir returns null when external storage is unavailable, which leads
            // to the cache-directory fallback.
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            dir = new File(context.getCacheDir(), "Pictures");
            if (!dir.exists() && !dir.mkdir()) {
                Log.w("ImageBrowserManager", "cant create img root dir", new Throwable());
                return null;
            }
        }
        return dir;
    }

    private static void showToast(final String msg, final Context context, final boolean showSuccess) {
        // Posting to the main looper lets the background task and the scanner callback show
        // toasts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                // A success stays on screen longer so the folder path can be read; a failure toast
                // is short.
                Toast.makeText(context, msg, showSuccess ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }
}
