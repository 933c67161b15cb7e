// Stand-in for the vivo push SDK (com.vivo.push): no push service here; switching push on or off reports state 101 (not supported) and no reg id is issued; not the vendor's code.
package com.vivo.push;

import android.content.Context;

public class PushClient {

    private static final int STATE_NOT_SUPPORTED = 101;
    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
    }

    public void checkManifest() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }

    public void turnOffPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }

    /** Null: this device was never registered. */
    public String getRegId() {
        return null;
    }
}
