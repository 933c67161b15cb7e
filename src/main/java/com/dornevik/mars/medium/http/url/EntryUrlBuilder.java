/*
 * Builds an https gateway url shaped /gw/entry/{event}/{version}/{method}. Its query is the string
 * UrlSigner.sign returns for the dotted api name and the arguments.
 */
package com.dornevik.mars.medium.http.url;

import android.net.Uri;

import com.dornevik.mars.medium.http.UrlSigner;

import java.util.HashMap;

/**
 * Builds gateway urls through the signed entry.
 */
public class EntryUrlBuilder extends UrlBuilder{

    @Override
    public String buildUrl(String event, String method, String version, HashMap<String, String> arguments) {
        Uri.Builder builder = new Uri.Builder().scheme("https")
                .authority("api.example")
                .appendPath("gw")
                .appendPath("entry")
                .appendPath(event)
                .appendPath(version)
                .appendPath(method);

        // For event a.b and method get, the name passed to the signer is a.b.get.
        String signed = UrlSigner.sign(joinApiName(event, method), arguments);

        return String.format("%s?%s", builder.toString(), signed);
    }
}
