/*
 * Package-level helpers used by the share classes: bitmap-to-PNG bytes, blank-string and URL
 * checks, toasts, and package and network queries. It also holds a precheck that reports an
 * offline URL share through the share's network-error callback instead of sending it.
 */
package com.youzan.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import com.youzan.ovulaovum.model.ShareInfo;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 工具类，提供不同的转换
 */
public class ShareUtils {

    /**
     * A null bitmap yields an empty array instead of throwing. Otherwise the bitmap is compressed
     * as PNG, which is lossless, so the quality of 100 has no effect.
     */
    static byte[] bitmapToBytes(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bmp == null) {
            return new byte[0];
        }
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    static boolean isEmpty(String s) {
        // Blank means null, or empty after trimming. For example, "  " counts as empty.
        return s == null || s.trim().length() < 1;
    }

    static void showToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    static void showToastResId(Activity activity, int msgId) {
        Toast.makeText(activity, msgId, Toast.LENGTH_LONG).show();
    }

    static boolean isHttpUrl(String image) {
        // A prefix check only: any non-blank string starting with "http" passes, and that test
        // already covers every "https" string.
        return !ShareUtils.isEmpty(image) && (image.startsWith("http") || image.startsWith("https"));
    }

    static boolean isInExternalStorage(String image) {
        // True when the storage root path appears anywhere in the string, not only as a prefix.
        return !ShareUtils.isEmpty(image) && image.contains(Environment.getExternalStorageDirectory().toString());
    }

    /**
     * Walks the whole installed-package list on each call. A null name always gives false.
     */
    static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            if (packageName != null && packageName.equals(packageInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws whenever no network-failed callback is set, even if the URL is blank. The callback
     * fires and true is returned only for a non-blank URL while no network is available.
     */
    static boolean handleUrlShare(ShareInfo shareInfo) throws Exception {
        boolean isHandled = false;

        if (shareInfo.getParentShare() == null) {
            throw new IllegalArgumentException("Network failed call back not set.");
        }
        if (!ShareUtils.isEmpty(shareInfo.getWebUrl()) && !isNetworkAvailable(shareInfo.getActivity())) {
            shareInfo.getParentShare().onNetworkError();
            isHandled = true;
        }
        return isHandled;
    }

    /**
     * A network that is still connecting counts as available, and no active network gives false.
     */
    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

}
