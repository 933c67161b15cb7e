/*
 * Shares one Gson instance, which HttpClient uses to parse response bodies.
 */
package com.youzan.apub.updatelib.storage;

import com.google.gson.Gson;

public class GsonHolder {
    public static Gson gson = new Gson();
}
