package com.youzan.mobile.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.account.model.SignInModel;

import java.util.List;

/**
 * The signed-in account (tokens, session id, account name) and the cached country codes, kept in
 * the "ZanAccountStore" preferences. Logged in means an access token is stored.
 */
public class AccountStore {

    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_TOKEN_SAVE_TIME = "token_save_time";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_SESSION_SAVE_TIME = "session_id_save_time";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_COUNTRY_DATA = "country_data";
    private static final String KEY_COUNTRY_SAVE_TIME = "country_data_save_time";

    private final SharedPreferences prefs;

    public AccountStore(Context context) {
        prefs = context.getSharedPreferences("ZanAccountStore", Context.MODE_PRIVATE);
    }

    public void save(SignInModel model) {
        long now = System.currentTimeMillis();
        prefs.edit()
                .putString(KEY_TOKEN, model.accessToken)
                .putString(KEY_REFRESH_TOKEN, model.refreshToken)
                .putLong(KEY_EXPIRES_IN, model.expiresIn)
                .putLong(KEY_TOKEN_SAVE_TIME, now)
                .putString(KEY_SESSION_ID, model.sessionId)
                .putLong(KEY_SESSION_SAVE_TIME, now)
                .apply();
    }

    public void save(SignInModel model, String account) {
        save(model);
        prefs.edit().putString(KEY_ACCOUNT, account).apply();
    }

    public void saveSessionId(String sessionId) {
        prefs.edit().putString(KEY_SESSION_ID, sessionId)
                .putLong(KEY_SESSION_SAVE_TIME, System.currentTimeMillis()).apply();
    }

    public String token() {
        return prefs.getString(KEY_TOKEN, null);
    }

    public String refreshToken() {
        return prefs.getString(KEY_REFRESH_TOKEN, null);
    }

    public String sessionId() {
        return prefs.getString(KEY_SESSION_ID, null);
    }

    public String account() {
        return prefs.getString(KEY_ACCOUNT, null);
    }

    public long sessionIdSaveTime() {
        return prefs.getLong(KEY_SESSION_SAVE_TIME, 0);
    }

    public long tokenSaveTimeMillis() {
        return prefs.getLong(KEY_TOKEN_SAVE_TIME, 0);
    }

    /**
     * expires_in is given in seconds.
     */
    public long expiresInMillis() {
        return prefs.getLong(KEY_EXPIRES_IN, 0) * 1000;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(token());
    }

    /**
     * Drops the account; the cached country codes stay.
     */
    public void clearAll() {
        prefs.edit().remove(KEY_TOKEN).remove(KEY_REFRESH_TOKEN).remove(KEY_EXPIRES_IN)
                .remove(KEY_TOKEN_SAVE_TIME).remove(KEY_SESSION_ID).remove(KEY_SESSION_SAVE_TIME)
                .remove(KEY_ACCOUNT).apply();
    }

    public List<CountryCategoryModel> getCountryData() {
        String json = prefs.getString(KEY_COUNTRY_DATA, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<List<CountryCategoryModel>>() {
        }.getType());
    }

    public void saveCountryData(List<CountryCategoryModel> data) {
        prefs.edit().putString(KEY_COUNTRY_DATA, new Gson().toJson(data))
                .putLong(KEY_COUNTRY_SAVE_TIME, System.currentTimeMillis()).apply();
    }

    public long getCountryDataSavedTime() {
        return prefs.getLong(KEY_COUNTRY_SAVE_TIME, 0);
    }
}
