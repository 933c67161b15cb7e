/*
 * Keeps a single static UrlBuilder that getConfigUrl uses; it starts as the entry builder.
 */
package com.dornevik.mars.medium.http.url;

import com.dornevik.mars.medium.account.UserManager;

import java.util.HashMap;

/**
 * A provider to select a way to create api from
 */
public class UrlProvider {

    private static UrlBuilder builder = new EntryUrlBuilder();

    /**
     * The choice stays fixed until the next call: OAuth when an account is available, the entry
     * builder otherwise. Call it again after the account state changes.
     */
    public static void selectBuilder() {
        if (UserManager.isAccountAvailable()) {
            builder = new OAuthUrlBuilder();
        } else {
            builder = new EntryUrlBuilder();
        }
    }

    public static String getConfigUrl() {
        HashMap<String, String> map = new HashMap<>();
        map.put("platform", "app");
        // Asks for version 1.0.0 of spotlight.app.file.config.get with platform=app.
        return builder.buildUrl("spotlight.app.file.config", "get", "1.0.0", map);
    }
}
