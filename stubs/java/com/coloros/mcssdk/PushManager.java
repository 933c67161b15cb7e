// Stand-in for the OPPO push SDK (com.coloros.mcssdk): no push service here; register answers the callback with an error and no register id is issued; not the vendor's code.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        if (callback != null) {
            callback.onRegister(-1, "push service not available");
        }
    }

    /** Null: this device was never registered. */
    public String getRegisterID() {
        return null;
    }

    public void unRegister() {
    }
}
