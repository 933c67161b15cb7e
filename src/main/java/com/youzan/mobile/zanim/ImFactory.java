package com.youzan.mobile.zanim;

import android.content.Context;
import android.support.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.youzan.mobile.connect.base.role.Role;
import com.youzan.mobile.connect.wrapper.api.ConnectApi;
import com.youzan.mobile.zanim.api.ImApi;
import com.youzan.mobile.zanim.frontend.conversation.AudioMetadata;
import com.youzan.mobile.zanim.frontend.conversation.AudioPlayer;
import com.youzan.mobile.zanim.util.NavigationUtilsKt;

import okhttp3.OkHttpClient;

/**
 * Process-wide holder of the IM services; the concrete factory is installed once and read through
 * getInstance.
 */
public abstract class ImFactory {

    /**
     * Once createWithServer sets this, setInstance fails its checkState, so a factory is installed at most
     * once.
     */
    @VisibleForTesting
    static boolean created = false;
    /**
     * volatile so an instance set on one thread is seen by readers on others.
     */
    public static volatile ImFactory instance = null;

    /**
     * Null until createWithServer or setInstance has run.
     */
    public static ImFactory getInstance() {
        return instance;
    }

    /**
     * Same as getInstance(); the name the screens call.
     */
    public static ImFactory get() {
        return instance;
    }

    public static void setInstance(ImFactory instance) {
        NavigationUtilsKt.checkState(!created, "can not create IM Factory objects repeatedly");
        ImFactory.instance = instance;
    }

    public abstract ConnectApi getWrapperApi();

    public abstract ImApi getChatApi();

    /**
     * The connection facade and the chat API under the other names callers use.
     */
    public ConnectApi getConnectApi() {
        return getWrapperApi();
    }

    public ConnectApi getApi() {
        return getWrapperApi();
    }

    public ImApi getZanImApi() {
        return getChatApi();
    }

    public ImApi getSocketApi() {
        return getChatApi();
    }

    public ImApi chatApi() {
        return getChatApi();
    }

    public Context getApplicationContext() {
        return getContext();
    }

    public abstract com.squareup.picasso.Picasso getPicasso();

    public abstract Context getContext();

    public abstract Gson getGson();

    public abstract AudioPlayer getConversationManager();

    public abstract AudioMetadata getConversationStore();

    public abstract OkHttpClient getHttpClient();

    public abstract Role getRole();

    /**
     * A null role counts as not a user.
     */
    public boolean isUser() {
        return getRole() == Role.USER;
    }

    public boolean isNotUser() {
        return !isUser();
    }

    /**
     * True when this app is the customer ("C") side of the conversation, i.e. the role is USER.
     */
    public boolean fromSideC() {
        return isUser();
    }
}
