/*
 * Builds an https url shaped /gw/oauthentry/{event}/{version}/{method}. The query carries the
 * access token and admin id read from UserManager, followed by each argument. Both values are read
 * on every call, so a changed token applies to the next url built.
 */
package com.dornevik.mars.medium.http.url;

import android.net.Uri;

import com.dornevik.mars.medium.account.UserManager;

import java.util.HashMap;

/**
 * Builds gateway urls through the OAuth entry.
 */
public class OAuthUrlBuilder extends UrlBuilder {

    @Override
    public String buildUrl(String event, String method, String version, HashMap<String, String> arguments) {
        Uri.Builder builder = new Uri.Builder().scheme("https")
                .authority("api.example")
                .appendPath("gw")
                .appendPath("oauthentry")
                .appendPath(event)
                .appendPath(version)
                .appendPath(method);

        builder.appendQueryParameter("access_token", UserManager.getAccessToken())
                .appendQueryParameter("account_id", String.valueOf(UserManager.getAdminId()));

        // Null or empty arguments add nothing; HashMap iteration decides the order of the added
        // parameters.
        if (arguments != null && arguments.size() > 0) {
            for (String key : arguments.keySet()) {
                builder.appendQueryParameter(key, arguments.get(key));
            }
        }

        return builder.toString();
    }
}
