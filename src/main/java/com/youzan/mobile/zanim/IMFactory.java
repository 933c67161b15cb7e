/*
 * Holds one process-wide IMFactory carrying the Application, a Gson and the ZanIMClient built from
 * them. The first createWithServer call creates the factory, publishes it and sets initialized.
 * Any later call returns that same factory and ignores its arguments. create is createWithServer
 * without a host, so the default server is used. getInstance and get return null until an instance
 * is set.
 */
package com.youzan.mobile.zanim;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.google.gson.Gson;

public class IMFactory {

    private static volatile IMFactory instance;

    private Application application;
    private Gson gson;
    private ZanIMClient imClient;

    @VisibleForTesting
    static boolean initialized;

    private IMFactory() {
    }

    public static IMFactory getInstance() {
        return instance;
    }

    public static IMFactory get() {
        return instance;
    }

    public static void setInstance(IMFactory factory) {
        // Once initialized is true this throws IllegalStateException, so the instance can be
        // replaced only before the first create call.
        requireTrue(!initialized, "can not create IM Factory objects repeatedly");
        instance = factory;
    }

    public static IMFactory create(@NonNull Application application, @NonNull Gson gson) {
        return createWithServer(application, gson, null, 0);
    }

    public static IMFactory createWithServer(@NonNull Application application, @NonNull Gson gson, String host, int port) {
        if (initialized) {
            return getInstance();
        }
        // Throws if setInstance installed a factory without create having run.
        requireTrue(getInstance() == null, "IM Factory Expected: <null> but notNull");
        IMFactory factory = new IMFactory();
        // Publishing must come before initialized is set, since setInstance rejects calls once the
        // flag is true.
        setInstance(factory);
        initialized = true;
        factory.application = application;
        factory.gson = gson;

        // fall back to the default server when no valid host/port is given
        if (!TextUtils.isEmpty(host) && port > 0) {
            factory.imClient = new ZanIMClient(application, host, port, factory.gson);
        } else {
            factory.imClient = new ZanIMClient(application, "im-app.example", 7079, factory.gson);
        }

        return factory;
    }

    public ZanIMClient getImClient() {
        return imClient;
    }

    public ZanIMClient getApi() {
        return imClient;
    }

    public Context getContext() {
        return application;
    }

    private static void requireTrue(Boolean t, String message) {
        if (!t) {
            throw new IllegalStateException(message);
        }
    }
}
