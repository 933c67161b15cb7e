package com.dornevik.mars.medium.http;

import android.net.Uri;

import com.dornevik.mars.medium.config.AppKeys;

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
 * Signs gateway ("entry") requests with the client key: the common fields (app_id, method,
 * timestamp, format, sign_method, v) are added to the request fields and "sign" is the MD5 of the
 * secret, every key and value in key order, and the secret again.
 */
public class UrlSigner {

    /**
     * @return the signed fields (common fields, the given ones and sign) of the api call
     */
    public static HashMap<String, String> extractParams(String apiName, HashMap<String, String> params) {
        HashMap<String, String> signed = new HashMap<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        signed.put("app_id", AppKeys.clientId);
        signed.put("method", apiName);
        signed.put("timestamp", dateFormat.format(new Date()));
        signed.put("format", "json");
        signed.put("sign_method", "md5");
        signed.put("v", "1.0");
        if (params != null) {
            signed.putAll(params);
        }
        signed.put("sign", computeSign(signed, AppKeys.clientSecret));
        return signed;
    }

    /**
     * @return the query string of the signed api call
     */
    public static String sign(String apiName, HashMap<String, String> params) {
        return sign(extractParams(apiName, params));
    }

    /**
     * @return the fields as an encoded query string
     */
    public static String sign(HashMap<String, String> params) {
        Uri.Builder builder = new Uri.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        String query = builder.build().getEncodedQuery();
        return query == null ? "" : query;
    }

    private static String computeSign(HashMap<String, String> params, String secret) {
        return api.ApiSigner.sign(params, secret);
    }
}
