// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk): no push service here, so no push id is ever issued; not the vendor's code.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {

    public static void register(Context context, String appId, String appKey) {
    }

    public static void unRegister(Context context, String appId, String appKey) {
    }

    /** Null: this device was never registered. */
    public static String getPushId(Context context) {
        return null;
    }
}
