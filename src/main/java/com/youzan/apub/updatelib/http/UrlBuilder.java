package com.youzan.apub.updatelib.http;

import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UrlBuilder {

    /**
     * For example, ("shop", "get") gives shop.get.
     */
    public static String formatPath(String service, String method) {
        return String.format("%s.%s", service, method);
    }

    public static String buildUrl(String service, String method, String version, HashMap<String, Object> params) {
        String host = "gateway.example";
        Uri.Builder ub = new Uri.Builder()
                .scheme("https")
                .authority(host)
                .appendPath("api")
                .appendPath("entry")
                .appendPath(service)
                .appendPath(version)
                .appendPath(method);
        String url = ub.toString();
        url = String.format("%s?%s", url, SignUtil.encodeApiParams(formatPath(service, method), params));
        return url;
    }

    public static String buildUrl(String service, String method, HashMap<String, Object> params) {
        return buildUrl(service, method, "1.0.0", params);
    }

    /**
     * If signing yields null, or signing or encoding throws, the URL is returned with no query at
     * all; the exception is only logged.
     */
    public static String buildSignedUrl(String service, String method, String version,
                                      HashMap<String, Object> params) {
        String host = "gateway.example";
        Uri.Builder ub = new Uri.Builder()
                .scheme("https")
                .authority(host)
                .appendPath("api")
                .appendPath("entry")
                .appendPath(service)
                .appendPath(version)
                .appendPath(method);
        String url = ub.toString();
        try {
            HashMap<String, Object> signedParams = SignUtil.signParams(method, params);
            if (signedParams == null) return url;
            // drop the caller's own parameters from the signed set
            Iterator<Map.Entry<String, Object>> entries = params.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, Object> entry = entries.next();
                String key = entry.getKey();
                if (params.containsKey(key)) {
                    signedParams.remove(key);
                }
            }
            // After the removal loop, the query holds only keys that params itself does not
            // contain.
            url = String.format("%s?%s", url, SignUtil.encodeParams(signedParams));
        } catch (Exception exp) {
            Log.e("SignUrlCreator", exp.getMessage());
        }
        return url;
    }

    public static String buildSignedUrl(String service, String method,
                                        HashMap<String, Object> params) {
        return buildSignedUrl(service, method,"1.0.0", params);
    }
}
