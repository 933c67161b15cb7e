package com.youzan.apub.updatelib.http;

import android.net.Uri;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Signs the update service's gateway calls with the app credentials: the common fields (app_id,
 * method, timestamp, format, sign_method, v) are added to the call's fields and "sign" is the MD5
 * of the secret, every key and value in key order, and the secret again.
 */
public class SignUtil {

    private static String appKey;
    private static String appSecret;

    public static void setAppCredentials(String key, String secret) {
        appKey = key;
        appSecret = secret;
    }

    /**
     * @return the call's fields with the common fields and the sign added
     */
    public static HashMap<String, Object> signParams(String method, HashMap<String, Object> params) {
        HashMap<String, Object> signed = new HashMap<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        signed.put("app_id", appKey);
        signed.put("method", method);
        signed.put("timestamp", dateFormat.format(new Date()));
        signed.put("format", "json");
        signed.put("sign_method", "md5");
        signed.put("v", "1.0");
        if (params != null) {
            signed.putAll(params);
        }
        signed.put("sign", sign(signed));
        return signed;
    }

    /**
     * @return the signed fields of the call as an encoded query string
     */
    public static String encodeApiParams(String apiName, HashMap<String, Object> params) {
        return encodeParams(signParams(apiName, params));
    }

    /**
     * @return the fields as an encoded query string; null values are left out
     */
    public static String encodeParams(HashMap<String, Object> params) {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        String query = builder.build().getEncodedQuery();
        return query == null ? "" : query;
    }

    private static String sign(HashMap<String, Object> params) {
        return api.ApiSigner.sign(params, appSecret);
    }
}
