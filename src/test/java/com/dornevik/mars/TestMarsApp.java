package com.dornevik.mars;

import android.provider.Settings;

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
}
