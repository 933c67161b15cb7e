// Stand-in for the Getui push SDK (com.igexin): no push service here; a client id and messages come only from issueClientId / deliverMessage (this machine playing the push service); not the vendor's code.
package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> intentService;
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends PushService> serviceClass) {
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentService = serviceClass;
    }

    /** Null until the push service issued one (issueClientId). */
    public String getClientid(Context context) {
        return clientId;
    }

    public void stopService(Context context) {
    }

    /** Not the SDK's: the push service registers this device, as the SDK reports it to the app's intent service. */
    public void issueClientId(Context context, String cid) {
        clientId = cid;
        GTIntentService service = service();
        if (service != null) {
            service.onReceiveClientId(context, cid);
        }
    }

    /** Not the SDK's: a pass-through message arrives, handed to the app's intent service as the SDK does. */
    public boolean deliverMessage(Context context, byte[] payload) {
        GTIntentService service = service();
        if (service != null) {
            service.onReceiveMessageData(context, new GTTransmitMessage(payload));
        }
        return service != null;
    }

    private GTIntentService service() {
        try {
            return intentService == null ? null : intentService.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
