/*
 * Loads a native library once, when the class is initialized, and feeds it byte blobs read from
 * raw resources under group names, then asks it for strings by group and key. create and
 * ResourceLoader.loadResource save the resource id, read the whole resource and pass it to
 * installNative, keeping the application Context weakly. getSecString retries once, after
 * reinstalling the group from its saved id, when the native lookup comes back empty. Load and read
 * failures are logged, not thrown.
 */
package com.youzan.mobile.security;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ZanSecurity {

    /**
     * Set on every install. ResourceLoader instances come only from create, which installs first.
     */
    private static WeakReference<Context> appContext;
    private static String LIB = "zan-security";

    static {
        // A load failure is only logged, so the native methods fail later, when they are first
        // called.
        try {
            System.loadLibrary(LIB);
        } catch (UnsatisfiedLinkError error) {
            Log.e(LIB, "cannot load library zansecurity");
            error.printStackTrace();
        }
    }

    public static class ResourceLoader {

        private ResourceLoader() {

        }

        /**
         * Installs another group's resource using the Context saved by the last install, and does
         * nothing if that Context has been collected.
         */
        public void loadResource(String group, @DrawableRes int resId) {
            if (appContext.get() == null)
                return;
            loadSecurity(appContext.get(), group, resId);
        }
    }

    private static InputStream readRawStream(Context context, int rawId) {
        Resources resources = context.getResources();
        return resources.openRawResource(rawId);
    }

    public static ResourceLoader create(Context context, @DrawableRes int resId) {
        String GROUP_APP = "group_app";
        loadSecurity(context, GROUP_APP, resId);
        return new ResourceLoader();
    }

    private static void loadSecurity(Context context, String groupName, @DrawableRes int resId) {
        // The id is saved under the group name before reading, so getSecString can reinstall this
        // group later.
        NativeLibraryHelper.saveResourceId(context, groupName, resId);
        installFromStream(context, groupName, readRawStream(context.getApplicationContext(), resId));
    }

    private static void installFromStream(Context context, String groupName, InputStream stream) {
        appContext = new WeakReference<>(context.getApplicationContext());
        DataInputStream dataInputStream = null;
        try {
            // available() is taken as the full resource size. readByte throws EOFException, an
            // IOException, if the stream ends early, and installNative is then skipped.
            int length = stream.available();
            byte[] buffer = new byte[length];
            dataInputStream = new DataInputStream(stream);
            for (int i = 0; i < length; i++) {
                buffer[i] = dataInputStream.readByte();
            }
            installNative(groupName, buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getGroupAppSecString(String key) {
        String groupName = "group_app";
        return getSecString(groupName, key);
    }

    /**
     * If no resource id was saved for the group (-1), null is returned. With no Context at all, it
     * only logs and looks up once more, which may again return empty.
     */
    public static String getSecString(String groupName, String key) {
        String result = getSecStringNative(groupName, key);
        if (TextUtils.isEmpty(result)) {
            Context context = appContext == null ? null : appContext.get();
            if (context == null) {
                context = ContextHolder.getContext();
            }
            if (context != null) {
                int resId = NativeLibraryHelper.getResourceId(context, groupName);
                if (resId == -1)
                    return null;
                loadSecurity(context, groupName, resId);
            } else {
                Log.wtf("ZanSecurity", "context == null");
            }
            result = getSecStringNative(groupName, key);
        }
        return result;
    }

    private static native void installNative(String groupName, byte[] keys);

    private static native String getSecStringNative(String groupName, String key);
}
