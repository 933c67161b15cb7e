package com.youzan.mobile.zanim.notify;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

/**
 * Instances come only from ImConfigBuilder.build, since the constructor is private.
 */
public class ImConfig {
    public int port;
    @NonNull
    public String host;
    @NonNull
    public String appId;
    @NonNull
    public AccountInfo info;
    @Nullable
    public NetworkConfig config;
    @Nullable
    public ImLogger logger;
    @Nullable
    public Notifier theme;
    @Nullable
    public UiBinder toolbarHandler;
    @Nullable
    public IdSource client;

    @StyleRes
    public int themeRes;

    private ImConfig() {
    }

    /**
     * The ids of the logged-in account: the shop (info's user id) and the IM admin (info's user
     * name), read from info on each call.
     */
    public Account getAccount() {
        return new Account(info.getUserId(), info.getUserName());
    }

    /**
     * The parts of this config under the names the screens read them by.
     */
    @Nullable
    public Notifier getPageRouter() {
        return theme;
    }

    public UiBinder getUiBinder() {
        return toolbarHandler;
    }

    @Nullable
    public IdSource getFeatureSettings() {
        return client;
    }

    public AccountInfo getUserInfoProvider() {
        return info;
    }

    public static class Account {
        @Nullable
        public final String kdtId;
        @Nullable
        public final String adminId;

        Account(@Nullable String kdtId, @Nullable String adminId) {
            this.kdtId = kdtId;
            this.adminId = adminId;
        }

        /** The store the account works in: the shop id. */
        @Nullable
        public String getStoreId() {
            return kdtId;
        }
    }

    public static class ImConfigBuilder {
        @NonNull
        String host;
        @NonNull
        AccountInfo info;
        @NonNull
        String appId;
        @Nullable
        NetworkConfig config;
        @Nullable
        UiBinder toolbarHandler;
        @Nullable
        ImLogger logger;
        @Nullable
        Notifier theme;
        @Nullable
        IdSource client;

        int port;
        int themeRes;

        /**
         * create with account info
         *
         * @param port port
         * @param info account info
         * @param host host
         */
        public ImConfigBuilder(int port, @NonNull AccountInfo info, @NonNull String host) {
            this.info = info;
            this.host = host;
            this.port = port;
        }

        /**
         * Null is accepted. Returns this so calls can be chained.
         */
        public ImConfigBuilder setConfig(@Nullable NetworkConfig config) {
            this.config = config;
            return this;
        }


        /**
         * Each call makes a new ImConfig from the builder's current field values. Later changes to
         * the builder do not reach configs already built, but the referenced objects are shared.
         */
        public ImConfig build() {
            final ImConfig imConfig = new ImConfig();
            imConfig.port = port;
            imConfig.host = host;
            imConfig.appId = appId;
            imConfig.themeRes = themeRes;
            imConfig.info = info;
            imConfig.toolbarHandler = toolbarHandler;
            imConfig.config = config;
            imConfig.logger = logger;
            imConfig.theme = theme;
            imConfig.client = client;
            return imConfig;
        }

    }
}
