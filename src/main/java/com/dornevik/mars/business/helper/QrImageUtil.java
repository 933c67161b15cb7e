package com.dornevik.mars.business.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.dornevik.mars.medium.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class QrImageUtil {
    public static int qrWidth = -999;
    public static int qrHeight = -999;

    public static final Map<DecodeHintType, Object> decodeHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

    static {
        List<BarcodeFormat> DEFAULT_FORMATS = new ArrayList<>();
        DEFAULT_FORMATS.add(BarcodeFormat.AZTEC);
        DEFAULT_FORMATS.add(BarcodeFormat.CODABAR);
        DEFAULT_FORMATS.add(BarcodeFormat.CODE_39);
        DEFAULT_FORMATS.add(BarcodeFormat.CODE_93);
        DEFAULT_FORMATS.add(BarcodeFormat.CODE_128);
        DEFAULT_FORMATS.add(BarcodeFormat.DATA_MATRIX);
        DEFAULT_FORMATS.add(BarcodeFormat.EAN_8);
        DEFAULT_FORMATS.add(BarcodeFormat.EAN_13);
        DEFAULT_FORMATS.add(BarcodeFormat.ITF);
        DEFAULT_FORMATS.add(BarcodeFormat.MAXICODE);
        DEFAULT_FORMATS.add(BarcodeFormat.PDF_417);
        DEFAULT_FORMATS.add(BarcodeFormat.QR_CODE);
        DEFAULT_FORMATS.add(BarcodeFormat.RSS_14);
        DEFAULT_FORMATS.add(BarcodeFormat.RSS_EXPANDED);
        DEFAULT_FORMATS.add(BarcodeFormat.UPC_A);
        DEFAULT_FORMATS.add(BarcodeFormat.UPC_E);
        DEFAULT_FORMATS.add(BarcodeFormat.UPC_EAN_EXTENSION);

        decodeHints.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, DEFAULT_FORMATS);
        decodeHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    /**
     * decode base64 to bitmap
     */
    public static Bitmap decodeBase64Image(String base64str) {
        Bitmap bitmap = null;
        try {

            // A null string or malformed base64 throws inside the try and yields null. Bytes that
            // are not a decodable image also give null.
            byte[] bitmapArray = Base64.decode(base64str, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Returns the saved file path, or "" when the context or bitmap is null or the file could not
     * be written. The gallery is updated only after a successful write.
     */
    public static String saveBitmap(Context context, Bitmap bmp) throws IOException {
        if (context == null || bmp == null) {
            return "";
        }
        String fileName = FileUtils.generateImageName();
        String path = FileUtils.buildImagePath(fileName);
        if (FileUtils.saveBitmapToPath(path, bmp) == null) {
            return "";
        }
        // 保存到相册
        insertImageToGallery(context, path, fileName);
        return path;
    }

    public static String saveViewImage(Context context, View view) throws IOException {
        // captureView throws for a view that has not been measured to a nonzero size.
        return saveBitmap(context, captureView(view));
    }

    /**
     * 插入到媒体库
     */
    public static void insertImageToGallery(Context context, String filePath, String fileName) {
        try {
            // Failures inserting into MediaStore are only logged, and the scan broadcast below is
            // still sent.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 通知媒体库更新
        // The media scanner handles only file URIs, so the path is passed as a file URI rather
        // than through the FileProvider authority.
        Uri contentUri = Uri.fromFile(new File(filePath));

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    public static Bitmap captureView(View view) {
        // The view must already be measured, because createBitmap throws IllegalArgumentException
        // for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return null;
        }
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
