package com.youzan.mobile.account.config;

import com.youzan.mobile.account.ZanAccount;

import okhttp3.Request;

/**
 * Requests to the OAuth entry gateway ("oauthentry" in the path) need the access token.
 */
public class DefaultRequestNeedAuthHandler implements ZanAccount.IUrlNeedAuth {

    @Override
    public boolean appendTokenQueryParameters(Request request) {
        return request.url().pathSegments().contains("oauthentry");
    }
}
