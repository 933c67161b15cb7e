package com.dornevik.mars.business.mscommit;

import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.dornevik.mars.business.found.ContentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** An image goes up with a token the server issued and comes back as the URL it is served at. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest extends ContentHost {

    @Test
    public void uploadAnswersTheServedUrl() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final List<String> seen = new ArrayList<>();
        ImageUploader.INSTANCE.upload(RuntimeEnvironment.getApplication(), Uri.fromFile(file), new ImageUploader.UploadListener() {
            public void onStart() {
                seen.add("start");
            }

            public void onSuccess(String url) {
                seen.add(url);
            }

            public void onProgress(long total, long current) {
            }

            public void onError(String msg) {
                seen.add("error " + msg);
            }
        });
        until(() -> seen.size() >= 2);
        assertTrue(seen.toString(), seen.get(1).startsWith("https://img.example/upload/"));
    }

    /** A camera shot kept without an extension in the app's own pictures folder (whose path has dots). */
    @Test
    public void aPictureWithoutExtensionGoesUp() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shot");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final List<String> seen = new ArrayList<>();
        ImageUploader.INSTANCE.upload(RuntimeEnvironment.getApplication(), Uri.fromFile(file), new ImageUploader.UploadListener() {
            public void onStart() {
            }

            public void onSuccess(String url) {
                seen.add(url);
            }

            public void onProgress(long total, long current) {
            }

            public void onError(String msg) {
                seen.add("error " + msg);
            }
        });
        until(() -> !seen.isEmpty());
        assertTrue(file + " " + seen, seen.get(0).startsWith("https://img.example/upload/"));
    }
}
