/*
 * Process-wide settings reached through getInstance. They hold the enabled flag that gates
 * logging, a LogPathProvider for the log path, the Android context and its package name, plus
 * access token, bundle id and extra strings.
 */
package com.youzan.mobile.zanlog.config;

import android.content.Context;

import com.youzan.mobile.zanlog.LogPathProvider;

import java.io.File;

/**
 * 日志配置中心
 */
public class ConfigCenter {
    private LogPathProvider pathProvider;
    private Context context;

    public String getLogPath() {
        if (pathProvider == null) {
            return "";
        }
        return pathProvider.getPath();
    }
    private boolean enabled;
    /**
     * Built with the platform separator, so on Android it reads "/youzan/zanlogs/", starting and
     * ending with a separator.
     */
    private String logDirectory = File.separatorChar + "youzan" + File.separatorChar + "zanlogs" + File.separatorChar;
    private String extra;

    public String getExtra() {
        return extra;
    }

    private String accessToken;

    private String bundleId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getBundleId() {
        return bundleId;
    }

    private int keepDays = 7;

    private double threshold = 70;

    private ConfigCenter() {

    }

    /**
     * SingletonHolder is loaded on the first call, and class initialization creates exactly one
     * instance even when several threads make that first call at once.
     */
    public static ConfigCenter getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public Context getContext() {
        // Throws rather than returning null, so getPackageName fails at once if no context is
        // set.
        if (context == null) {
            throw new RuntimeException("ConfigCenter context can not be null");
        }
        return context;
    }

    public String getPackageName() {
        return getContext().getPackageName();
    }

    private static class SingletonHolder {
        private static final ConfigCenter INSTANCE = new ConfigCenter();
    }
}
