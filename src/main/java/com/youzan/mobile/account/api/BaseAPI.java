package com.youzan.mobile.account.api;

import android.content.Context;
import android.provider.Settings;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;

/**
 * Common state of the account APIs.
 */
public class BaseAPI {

    private final Context context;
    private final AppInfo appInfo;
    private final AccountStore accountStore;

    public BaseAPI(Context context, AppInfo appInfo, AccountStore accountStore) {
        this.context = context;
        this.appInfo = appInfo;
        this.accountStore = accountStore;
    }

    public Context getContext() {
        return context;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public AccountStore getAccountStore() {
        return accountStore;
    }

    /**
     * The Android id of the device.
     */
    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
