// Stand-in for the Getui push SDK (com.igexin): no push service here, so no client id is ever issued; not the vendor's code.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends PushService> serviceClass) {
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
    }

    /** Null: the push service never registered this device. */
    public String getClientid(Context context) {
        return null;
    }

    public void stopService(Context context) {
    }
}
