package com.youzan.hotpatch.util;

import com.google.gson.Gson;

/**
 * JSON text of an object through one shared Gson.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
