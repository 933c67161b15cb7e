/*
 * Gets bitmaps from base64 data URIs, local files, resources and HTTP URLs, rotates them upright
 * from EXIF data, downsamples them and recompresses them as JPEG under a size limit in kilobytes.
 * downloadImage fetches through OkHttp into FileUtils.getImagePath(), then decodeUriBitmap
 * resamples the file and saveBitmapToFile recompresses it. The result, or a fallback drawable
 * resource, goes to a BitmapSaveCallback. shareWithImage chooses between that asynchronous
 * download for http URLs and a synchronous local decode, and both paths end in shareMiniProgram,
 * which sends a session-scene mini-program request with a JPEG thumbnail through the app's
 * WechatApi.
 */
package com.dornevik.mars.medium.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.medium.base.activity.BaseActivity;
import com.dornevik.mars.medium.callback.BitmapSaveCallback;
import com.dornevik.mars.wxapi.WechatApi;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.youzan.share.DownloadListener;
import com.youzan.ovulaovum.model.ShareInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ImageUtils {

    /**
     * Returns null when the guard fails, when "base64" occurs more or fewer times than once, when
     * nothing follows it, or when the bytes are not a decodable image.
     */
    @Nullable
    public static Bitmap decodeBase64Bitmap(String encodeImageStr){
        if (!StringUtil.isAllNotEmpty(encodeImageStr)) {
            return null;
        }
        String[] encodeImage = encodeImageStr.split("base64");
        if (encodeImage.length != 2 || encodeImage[1].length() <= 0) {
            return null;
        }

        // substring(1) drops the single separator after "base64", so "data:image/png;base64,AAAA"
        // decodes "AAAA".
        byte[] mDecodedBytes = Base64.decode(encodeImage[1].substring(1, encodeImage[1].length()), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(mDecodedBytes, 0, mDecodedBytes.length);
    }

    /**
     * Returns targetImagePath on success, or an empty string if the path can't be resolved, the
     * image can't be decoded or the target can't be opened. A desired width or height of 0 decodes
     * the full image in ARGB_4444; otherwise it is downsampled. fitSize is in kilobytes.
     */
    public static String compressImage(String sourceImagePath, String targetImagePath, int fitSize, int desireWidth, int desireHeight) {
        boolean flag = true;
        sourceImagePath = Uri.parse(sourceImagePath).getPath();

        if (sourceImagePath == null) {
            return "";
        }
        FileOutputStream fos = null;
        Bitmap bitmap;
        // Orientation must be read from the source file, since the decoded bitmap has no EXIF
        // data; it is applied after decoding.
        int curDegree = readExifRotation(sourceImagePath);
        if (desireWidth == 0 || desireHeight == 0) {
            bitmap = decodeLowQualityBitmap(sourceImagePath);
        } else {
            bitmap = decodeSampledBitmap(sourceImagePath, desireWidth, desireHeight);
        }
        if (curDegree > 0 && bitmap != null) {
            bitmap = rotateBitmap(curDegree, bitmap);
        }

        try {
            fos = new FileOutputStream(targetImagePath);

            // Quality 90 is used when the source is under fitSize KB. Otherwise it scales with
            // fitSize over the file size: fitSize 200 and a 409600-byte file give
            // 200*1024*0.9/409600 = 0.45, so quality 45.
            int degree = 90;
            if (FileUtils.getFileLength(sourceImagePath) / 1024 >= fitSize) {
                double rate = fitSize * 1024 * 0.9 / FileUtils.getFileLength(sourceImagePath);
                degree = (int) (rate * 100);
            }

            flag = bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, degree, fos);
        } catch (FileNotFoundException e) {
            flag = false;
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Other errors raised while compressing reach the caller.
        return flag ? targetImagePath : "";
    }


    /**
     * The first pass with inJustDecodeBounds only fills outWidth and outHeight without allocating
     * pixels; the second decodes at the chosen sample size.
     */
    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = calculateInSampleSize(opts, width, height);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Uses the larger rounded ratio so both sides end at or under the request. A 4000x3000 image
     * with a 500x400 request gives round(7.5)=8 and 8, so 8. If the image already fits, or its
     * bounds are unknown, it stays 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
        int realHeight = opts.outHeight;
        int realWidth = opts.outWidth;
        int outSampleSize = 1;

        if (realHeight > reqHeight || realWidth > reqWidth) {
            int proportionH = Math.round(1f * realHeight/reqHeight);
            int proportionW = Math.round(1f * realWidth/reqWidth);
            outSampleSize = proportionH > proportionW ? proportionH : proportionW;
        }

        return outSampleSize;
    }

    /**
     * ARGB_4444 takes two bytes per pixel instead of four. A missing file or a decode failure
     * returns null.
     */
    public static Bitmap decodeLowQualityBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bitmap = null;
        File file = new File(path);
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            if (null != stream) {
                bitmap = BitmapFactory.decodeFileDescriptor(stream.getFD(), null, options);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != stream) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Only the four plain rotation tags map to degrees; mirrored orientations, unknown values or
     * an unreadable file give 0.
     */
    public static int readExifRotation(String filePath) {
        int rotation = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Returns a new filtered bitmap; for 90 or 270 degrees its width and height are swapped.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    /**
     * onDownloadStart runs on the calling thread, but the Callback methods run on the OkHttp
     * thread that completes the call, so callback and onDownloadComplete run there. callback must
     * be non-null: a network failure, a non-success status or a missing file sends the
     * defaultImageResId drawable with a null path.
     */
    public static void downloadImage(Activity activity,
                                     DownloadListener listener,
                                    String url,
                                     int imgSize,
                                     int desireWidth,
                                     int desireHeight,
                                     int defaultImageResId,
                                     BitmapSaveCallback callback) {
        if(listener != null){
            listener.onDownloadStart();
        }

        final String imagePath = FileUtils.getImagePath();

        OkHttpClient client = new OkHttpClient();

        Request.Builder builder = new Request.Builder().url(url);

        Request request = builder.build();

        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call,  IOException e) {
                callback.saveBitmap(decodeResourceBitmap(activity,defaultImageResId),null);
                if(listener != null){
                    listener.onDownloadComplete();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A non-success response is never written to disk, so the file check below sends
                // it to the default image.
                File imgFile = response.isSuccessful() ? saveSourceToFile(imagePath,response.body().source()) : null;
                Bitmap localBitmap;
                if(imgFile != null && imgFile.exists()){
                   // The downloaded file is resampled to desireWidth x desireHeight and
                   // recompressed under imgSize KB; desire dimensions of 0 or less throw
                   // IllegalArgumentException from here.
                   localBitmap =  decodeUriBitmap(activity,imgSize
                            ,imagePath,desireWidth,desireHeight,defaultImageResId);
                   callback.saveBitmap(localBitmap,imgFile.getPath());
                }else{
                    localBitmap =  decodeResourceBitmap(activity,defaultImageResId);
                    callback.saveBitmap(localBitmap,null);
                }
                if(listener != null){
                    listener.onDownloadComplete();
                }
                response.body().close();
            }

        });
    }

    /**
     * Creates missing parent directories first. The File object is returned even when writing
     * failed, so callers check exists(); null comes back only for an empty path.
     */
    public static File saveSourceToFile(String fileUri, Source source) {
        if (TextUtils.isEmpty(fileUri)) {
            return null;
        }
        File dir = new File(com.youzan.share.FileUtils.getParentPath(fileUri));

        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = null;
        BufferedSink sink = null;
        try {
            file = new File(dir, com.youzan.share.FileUtils.getFileName(fileUri));
            sink = Okio.buffer(Okio.sink(file));
            sink.writeAll(source);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            com.youzan.share.FileUtils.closeQuietly(sink);
        }
        return file;
    }

    /**
     * Rejects non-positive dimensions only after the empty-path check, so an empty path still
     * returns null rather than throwing.
     */
    public static Bitmap decodeUriBitmap(
            Context context,
            int imgSize,
            String sourceImagePath,
            int desireWidth,int desireHeight,int defaultImageResId) throws IllegalArgumentException {

        String filePath = Uri.parse(sourceImagePath).getPath();
        if(TextUtils.isEmpty(filePath)){
            return  null;
        }
        if (desireWidth <= 0 || desireHeight <= 0) {
            throw new IllegalArgumentException("reqWidth or reqHeight should greater than 0");
        }
        Bitmap bitmap = decodeSampledBitmap(filePath, desireWidth, desireHeight);
        // The sampled bitmap is written to FileUtils.getImagePath() and read back from there.
        return saveBitmapToFile(context,FileUtils.getImagePath(),imgSize,bitmap,defaultImageResId);
    }

    /**
     * A null bitmap yields the default drawable. Otherwise it writes the JPEG to filePath and
     * returns it decoded again in ARGB_4444, so the caller gets the compressed result.
     */
    private static Bitmap saveBitmapToFile(Context context,String filePath,int size,Bitmap bitmap,int defaultImageResId){
        if(bitmap == null){
            return decodeResourceBitmap(context,defaultImageResId);
        }

        OutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            float bmpSize = baos.toByteArray().length / 1024f;
            // Quality can only be 100, 50 or 0. With size 64, a 300 KB encode at 100 drops to 50;
            // an 80 KB encode at 50 drops to 0 and the loop exits, so the file is written at
            // quality 0.
            while (bmpSize >= size) {
                quality -= 50;

                baos.reset();
                if (quality <= 0)
                    break;

                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                bmpSize = baos.toByteArray().length / 1024f;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if(!isBlank(filePath)){
            return decodeLowQualityBitmap(filePath);
        }else{
            return null;
        }
    }

    /**
     * Null or whitespace-only strings count as blank.
     */
    static boolean isBlank(String theString){
        if (theString == null) return true;
        if (theString.trim().length() < 1) {
            return true;
        }
        return false;
    }

    static Bitmap decodeResourceBitmap(Context context,int drawableId){
        return BitmapFactory.decodeResource(context.getResources(), drawableId);
    }

    /**
     * A null bitmap yields an empty array rather than an exception; others are encoded at full
     * quality.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap == null) {
            return new byte[0];
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public static void shareMiniProgram(ShareInfo shareInfo,Bitmap thumbBmp){
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // The thumb URL is used as the webpage URL that goes with the mini-program link.
        miniProgramObj.webpageUrl = shareInfo.getThumbUrl();
        miniProgramObj.userName = shareInfo.getMiniAppUserName();
        miniProgramObj.path =    shareInfo.getMiniAppPath();
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getText();
        msg.thumbData = bitmapToJpegBytes(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateTransactionId("wxminapp");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // Falls back to a new WechatApi on the application context when the app instance returns
        // none.
        WechatApi wechatApi = MarsAppLike.get().getWXApi();

        if (wechatApi == null) {
            wechatApi = new WechatApi(MarsAppLike.application());
        }
        wechatApi.getApi().sendReq(req);
    }

    /**
     * activity must be a BaseActivity and imageUrl non-null. URLs starting with "http" in any
     * case, https included, are downloaded asynchronously with a 64 KB limit. Any other value is
     * treated as a local path and decoded at once on the calling thread with a 128 KB limit. Both
     * use a 500x400 target.
     */
    public static void shareWithImage(Activity activity, String imageUrl, ShareInfo shareInfo){
            if(imageUrl.toLowerCase().startsWith("http")){
                ((BaseActivity)activity).showLoading();
                shareInfo.setWebUrl(imageUrl);
                ImageUtils.downloadImage(
                        shareInfo.getActivity(),
                        shareInfo.getImageSource(),
                        shareInfo.getWebUrl()
                , 64
                , 500
                , 400
                , shareInfo.getImageResId()
                , new BitmapSaveCallback() {
                    @Override
                    public void saveBitmap(Bitmap bmp,String filePath) {
                        Log.e("MarsShareModule","-"+"-"+ bmp.getByteCount()+"--");
                        ((BaseActivity)activity).hideLoading();
                        shareMiniProgram(shareInfo,bmp);
                    }
                });
            }else{
                shareInfo.setLinkUrl(imageUrl);
                shareMiniProgram(shareInfo,decodeUriBitmap(shareInfo.getActivity(), 128, shareInfo.getLinkUrl(), 500, 400, shareInfo.getImageResId()));
            }

    }

    /**
     * Appends current epoch milliseconds to the type, for example "wxminapp" followed by the
     * millis; a null type gives the millis alone.
     */
    private static String generateTransactionId(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }
}
