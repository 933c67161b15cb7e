/*
 * Base for gateway url builders. joinApiName gives the dotted api name, so shop and get give
 * shop.get.
 */
package com.dornevik.mars.medium.http.url;

import java.util.HashMap;

/**
 * Base class for building gateway api urls.
 */
public abstract class UrlBuilder {

    public abstract String buildUrl(String event, String method, String version, HashMap<String, String> arguments);

    public String joinApiName(String event, String method) {
        return String.format("%s.%s", event, method);
    }
}
