// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush): no push service here, so registration never yields a reg id; not the vendor's code.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    /** Null: this device was never registered. */
    public static String getRegId(Context context) {
        return null;
    }
}
