package com.youzan.weex.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A global event waiting for the next page to appear: its name and parameters. Empty until an
 * event is left here.
 */
public class PendingRenderCache {

    private static PendingRenderCache instance;

    private String url;
    private Map<String, Object> params = new HashMap<>();

    public static synchronized PendingRenderCache getInstance(Context context) {
        if (instance == null) {
            instance = new PendingRenderCache();
        }
        return instance;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void clear() {
        url = null;
        params = new HashMap<>();
    }
}
