package com.dornevik.mars;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's application (Robolectric takes Test + the manifest's application class): a device has
 * an ANDROID_ID, Robolectric's has none, and the update check started by the app derives its device
 * token from it.
 */
public class TestMarsApp extends MarsApp {

    /** Holds the worker threads from one app's end until the next app starts. */
    private static volatile CountDownLatch nextApp = new CountDownLatch(0);

    @Override
    public void onCreate() {
        nextApp.countDown();
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "6f1e2d3c4b5a6978");
        super.onCreate();
    }

    /**
     * Robolectric ends the app after each test, but the singletons' worker threads (analytics, logs)
     * live on in the test class's JVM: what they were given runs first, and what reaches them later
     * waits for the next app, as between two tests Robolectric has no app for them to call.
     */
    @Override
    public void onTerminate() {
        long end = System.currentTimeMillis() + 10000;
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            while (looper != Looper.getMainLooper() && looper.getThread().isAlive() && !shadowOf(looper).isIdle()
                    && System.currentTimeMillis() < end) {
                Thread.yield();
            }
        }
        CountDownLatch hold = nextApp = new CountDownLatch(1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                new Handler(looper).post(() -> {
                    try {
                        hold.await(60, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                });
            }
        }
        super.onTerminate();
    }
}
