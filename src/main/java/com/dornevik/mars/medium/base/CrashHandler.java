/*
 * Process-wide handler for uncaught exceptions. init installs the single instance as the default
 * handler and stores the context and activity tracker it uses later. On a crash it shows a toast.
 * In debug builds it also gathers version and Build fields into deviceInfo and writes them, with
 * the stack trace, to a timestamped file. It then finishes all tracked activities and passes the
 * crash on to the previously installed handler.
 */
package com.dornevik.mars.medium.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.dornevik.mars.ActivityStackTracker;
import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.FileUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Handler that was the default before init; it receives each crash after this one.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private static CrashHandler instance = new CrashHandler();

    private Context context;

    /**
     * Used to finish every tracked activity before the crash is passed on.
     */
    private ActivityStackTracker appLike;

    /**
     * Filled by collectDeviceInfo and read by writeCrashLog; entries persist across crashes and
     * are overwritten key by key.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        return instance;
    }


    public void init(Context context, ActivityStackTracker appLike) {
        // A stored context marks an earlier init, so later calls only refresh the context and the
        // tracker.
        boolean installed = this.context != null;
        this.appLike = appLike;
        this.context = context;
        // Keeps the previous default handler so the crash can still be passed on to it. Installed
        // once: on a later start the default chain already hands on to this handler.
        if (!installed) {
            this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        LogUtils.logDebug("CrashHandler", "init()");
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.logDebug("CrashHandler", "uncaughException()");
        // handleException returns false here, so whenever a previous handler exists, activities
        // are finished and that handler gets the crash; without one, the thread sleeps for 3
        // seconds instead.
        if (!handleException(ex) && defaultHandler != null) {

            appLike.finishAll();
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                LogUtils.logError("CrashHandler", "error : ", e);
            }
        }
    }


    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // The toast is shown for every non-null exception, whether or not the build is a debug
        // build.
        ToastUtil.showLongToast(MarsAppLike.application(), R.string.uncaught_exception);
        if (MarsAppLike.isDebug()) {
            collectDeviceInfo(context);
            writeCrashLog(ex);
        }
        return false;
    }

    private void collectDeviceInfo(Context ctx) {
        try {
            deviceInfo.put("systemVersion", Build.VERSION.RELEASE);
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError("CrashHandler", "an error occured when collect package info", e);
        }

        // Every declared field of Build is read reflectively as a static value; a field whose read
        // or toString throws is logged and skipped, so the remaining fields are still collected.
        final Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                LogUtils.logError("CrashHandler", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                LogUtils.logError("CrashHandler", "an error occured when collect crash info", e);
            }
        }
    }

    private String writeCrashLog(Throwable throwable) {
        // Log layout: one key=value line per deviceInfo entry, followed by the stack traces.
        StringBuffer log = new StringBuffer();
        for (Map.Entry<String, String> info : deviceInfo.entrySet()) {
            String key = info.getKey();
            String value = info.getValue();
            log.append(key + "=" + value + "\n");
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // Each cause in the chain is printed again after the main trace.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        log.append(result);
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // The millisecond timestamp keeps names distinct when two crashes fall in the same
            // second.
            String fileName = "crash" + "-" + time + "-" + timestamp + ".log";

            // The file is written only when external storage is mounted, and the crash directory
            // is created if it is missing.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                String path = FileUtils.getCrashDir();
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // The directory path and the file name are joined with no separator added.
                FileOutputStream fos = new FileOutputStream(path + fileName);
                try {
                    fos.write(log.toString().getBytes());
                } finally {
                    fos.close();
                }
            }
            return fileName;
        } catch (Exception e) {
            LogUtils.logError("CrashHandler", "an error occured while writing file...", e);
        }
        return null;
    }

}
