package com.dornevik.mars;

import android.os.Looper;
import android.provider.Settings;

import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's application (Robolectric takes Test + the manifest's application class): a device has
 * an ANDROID_ID, Robolectric's has none, and the update check started by the app derives its device
 * token from it.
 */
public class TestMarsApp extends MarsApp {

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "6f1e2d3c4b5a6978");
        super.onCreate();
    }

    /**
     * Robolectric ends the app after each test, but the singletons' worker threads (analytics, logs)
     * live on in the test class's JVM: what they were given runs first, not while the next app starts.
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
        super.onTerminate();
    }
}
