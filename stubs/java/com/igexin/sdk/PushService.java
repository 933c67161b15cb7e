// Stand-in for the Getui push SDK (com.igexin): the service the app subclasses to keep the push connection; not the vendor's code.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
