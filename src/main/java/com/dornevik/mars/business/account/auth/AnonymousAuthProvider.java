/*
 * Provides a token when no account is signed in. getToken loads an AccountToken, stored as JSON in
 * shared preferences, into a static cache that all instances share. clearToken blanks the stored
 * value and the cache. Both refresh methods fetch nothing.
 */
package com.dornevik.mars.business.account.auth;

import com.dornevik.mars.business.account.AccountToken;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.SharedPrefs;

public class AnonymousAuthProvider extends AuthProvider {

    /**
     * Because this is static, one cached token serves all instances; null means it has not been
     * loaded yet or was cleared.
     */
    private static AccountToken cachedToken;

    @Override
    public String getToken() {
        loadCachedToken();
        return cachedToken != null ? cachedToken.getAccessToken() : "";
    }

    @Override
    public void refreshToken(AuthCallback callback) {
        if (callback != null) {
            //instantly callback
            callback.onComplete();
        }
    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public void refreshSessionId(AuthCallback callback) {
        //do nothing
    }

    @Override
    public void clearToken() {
        SharedPrefs.getDefault().put(anonymousTokenKey("access_token"), "");
        cachedToken = null;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    private static String anonymousTokenKey(String key) {
        return String.format("AnonymousToken_%s", key);
    }

    /**
     * Preferences are read only while the cache is null, so the stored JSON is read again only
     * after clearToken resets the cache.
     */
    private void loadCachedToken() {
        if (null == cachedToken) {
            String tokenJson = SharedPrefs.getDefault().getString(anonymousTokenKey("access_token"), "");
            if (null != tokenJson) {
                cachedToken = JsonUtils.fromJson(tokenJson, AccountToken.class);
            }
        }

    }

    private static final String TAG = "a";
}
