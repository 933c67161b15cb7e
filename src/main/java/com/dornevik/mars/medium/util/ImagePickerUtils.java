/*
 * Starts the system pickers and cameras for results and saves base64 images to the gallery.
 * captureImage creates the file the camera writes to, shares it through the app's FileProvider and
 * returns its path, so the caller can read the photo in onActivityResult. saveBase64Image decodes
 * a data-URL style string, writes it with FileUtils.saveBitmap and asks the media scanner to add
 * it.
 */
package com.dornevik.mars.medium.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import com.dornevik.mars.MarsAppLike;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImagePickerUtils {
    private static final String TAG = ImagePickerUtils.class.getSimpleName();

    public static void pickMedia(Activity context, int requestCode, boolean pickVideo) {
        // GET_CONTENT lets the user choose from any app that serves content of the given MIME
        // type.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (pickVideo) {
            intent.setType("image/*");
            intent.setType("video/*");
        } else {
            intent.setType("image/*");
        }
        context.startActivityForResult(intent, requestCode);
    }

    public static String captureImage(Activity context, int requestCode) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String prefix = "PNG_${" + timeStamp + "}_";
        // The app-specific Pictures folder on external storage is where the photo file is created.
        File cameraDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String imagePath = "";
        try {
            File file = File.createTempFile(prefix, ".png", cameraDir);
            imagePath = file.getAbsolutePath();
            // The camera app gets a content uri for the file through the same
            // ".zanim.fileprovider" authority used in ImageCompressUtils.
            Uri photoURI = FileProvider.getUriForFile(context,
                    context.getApplicationInfo().packageName + ".zanim.fileprovider",
                    file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            context.startActivityForResult(intent, requestCode);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the file cannot be created, no camera is started and "" is returned; otherwise the
        // absolute path of the file the camera will fill.
        return imagePath;
    }

    public static void captureVideo(Activity context, int requestVideoPick) {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        takeVideoIntent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION
        );
        // The camera starts only if some activity can handle the capture intent; otherwise nothing
        // happens and no result will arrive.
        if (takeVideoIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivityForResult(takeVideoIntent, requestVideoPick);
        }
    }

    public static void saveBase64Image(String base64Image) {
        if (StringUtil.isAllNotEmpty(new CharSequence[]{base64Image})) {
            // For input like "data:image/png;base64,<data>", splitting at "base64" gives ",<data>"
            // as the second part; any other part count is ignored.
            String[] split = base64Image.split("base64");
            if (split.length != 2 || split[1].length() <= 0) {
                return;
            }

            // Drops the first character, the comma after "base64", leaving only the encoded data.
            final String image = split[1].substring(1, split[1].length());
            try {
                byte[] bytes = Base64.decode(image, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                File file = FileUtils.saveBitmap(bitmap);
                // Scanning the saved file lets it appear in the device gallery; a decode or save
                // failure is only logged.
                MediaScannerConnection.scanFile(MarsAppLike.application(),
                        new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
            } catch (Exception e) {
                LogUtils.logException("ERROR", e);
            }
        }
    }
}
