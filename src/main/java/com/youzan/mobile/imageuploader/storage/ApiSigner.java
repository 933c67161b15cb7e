/*
 * Builds the signed parameter map for an API call. Fixed common fields (app id, method, timestamp,
 * format, sign method, version) are merged with the caller's parameters. An MD5 signature over all
 * of them is then added under "sign". signParams is the only entry point and runs
 * buildCommonParams, computeSign and md5 in that order. The signature must be computed last
 * because it covers every other parameter in the map.
 */
package com.youzan.mobile.imageuploader.storage;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
 * ApiSigner
 * Signs API request parameters
 */

class ApiSigner {

    /**
     * 重新封装contents签名方法
     *
     */
    static Map<String, String> signParams(String method, Map<String, String> contents, String clientId,
                                          String clientSecret) throws Exception {
        HashMap<String, String> params = buildCommonParams(method, clientId);
        // Caller keys may not override a common field; any collision, such as passing "timestamp",
        // aborts with an exception instead of replacing the value.
        for (String key : contents.keySet()) {
            if (params.containsKey(key)) {
                throw new Exception("参数名冲突");
            }
            params.put(key, contents.get(key));
        }
        // The signature is computed before "sign" is inserted, so it never covers itself.
        params.put("sign", computeSign(params, clientSecret));
        return params;
    }

    private static HashMap<String, String> buildCommonParams(String method, String clientId) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // The timestamp is always rendered in the Asia/Shanghai zone, whatever the device's
        // default zone is.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        HashMap<String, String> common = new HashMap<>();
        common.put("app_id", clientId);
        common.put("method", method);
        common.put("timestamp", dateFormat.format(new Date()));
        common.put("format", "json");
        common.put("sign_method", "md5");
        common.put("v", "1.0");
        return common;
    }

    // ##########################################################################
    // private implementation
    private static String computeSign(HashMap<String, String> params, String clientSecret) {
        // The signed text is the secret, then each key followed directly by its value, then the
        // secret again; secret S with {b=2, a=1} yields "Sa1b2S".
        String signText = clientSecret;
        List<String> keys = new ArrayList<>(params.keySet());
        // Keys are sorted so the signature does not depend on HashMap iteration order.
        Collections.sort(keys);
        for (String key : keys) {
            signText += key + params.get(key);
        }
        signText += clientSecret;
        return md5(signText);
    }

    private static String md5(String signText) {
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(signText.getBytes("UTF-8"));
            byte b[] = md5.digest();

            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < b.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair;
                // byte 0x0a gives 266, then "10a", then "0a".
                buf.append(Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1));
            }
            result = buf.toString().toLowerCase(Locale.ENGLISH);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // If MD5 or UTF-8 is unavailable, the empty string is returned as the signature.
            return result;
        }
        return result;
    }
}
