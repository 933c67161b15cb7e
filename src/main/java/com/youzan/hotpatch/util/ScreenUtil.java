package com.youzan.hotpatch.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Screen helpers of the hot-patch module.
 */
public class ScreenUtil {

    /**
     * Waits for the screen to go off once, then calls back (used to end the app's processes when
     * the user does not see it).
     */
    public static class ScreenOffWaiter {

        public interface Callback {
            void onScreenOff();
        }

        public ScreenOffWaiter(final Context context, final Callback callback) {
            final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                        app.unregisterReceiver(this);
                        if (callback != null) {
                            callback.onScreenOff();
                        }
                    }
                }
            }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }
}
