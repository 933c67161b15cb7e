/*
 * Java front for the native logging library; apart from nativeInit, each native call takes a
 * handle value.
 */
package com.youzan.mobile.zanloggercpp;

import java.util.concurrent.atomic.AtomicBoolean;

class NativeLogger {

    static {
        // Runs when the class is first initialized, so the library is loaded before any native
        // method can be called.
        System.loadLibrary("zanlogger");
    }

    private long handle;
    private AtomicBoolean enabled;

    private native long nativeInit(String path, String name, int level, long maxSize);

    private native int nativeDoBackup(long handle, String json);

    private native int nativeFlush(long handle);

    private native synchronized long nativeWrite(long handle, byte[] message);

    private native long nativeGetFileSize(long handle);

    private native void nativeCloseAndRenew(long handle, String path);


    int doBackup(String json) {

        // Returns -1 without calling native code unless the handle is positive and logging is
        // enabled.
        if (handle <= 0) {
            return -1;
        }

        if (!enabled.get()) {
            return -1;
        }

        return nativeDoBackup(handle, json);
    }
}
