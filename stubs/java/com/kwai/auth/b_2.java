// Stand-in for the Kuaishou OpenSDK (com.kwai.auth, names as the app calls them): the auth API; the Kuaishou app is not installed here, so no login starts; not the vendor's code.
package com.kwai.auth;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class b_2 {

    private static final b_2 INSTANCE = new b_2();

    private final List<a_2> listeners = new CopyOnWriteArrayList<>();
    private final Client client = new Client();

    public static b_2 a() {
        return INSTANCE;
    }

    /** Registers an auth listener. */
    public void a(a_2 listener) {
        listeners.add(listener);
    }

    /** Unregisters an auth listener. */
    public void b(a_2 listener) {
        listeners.remove(listener);
    }

    public Client b() {
        return client;
    }

    public static class Client {

        /** Whether the Kuaishou app is installed: never here. */
        public boolean c() {
            return false;
        }

        /** Starts a login in the Kuaishou app; false because the app is not there. */
        public boolean a(Activity activity, com.kwai.auth.login.kwailogin.a_2 request) {
            return false;
        }
    }
}
