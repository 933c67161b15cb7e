package com.youzan.mobile.remote.request;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs gateway form parameters: adds a timestamp and "sign", the MD5 hex of the api path followed
 * by the sorted key/value pairs.
 */
public class RequestSigner {

    public static Map<String, String> sign(String apiPath, TreeMap<String, String> params) {
        TreeMap<String, String> signed = new TreeMap<>(params);
        signed.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder builder = new StringBuilder(apiPath);
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            builder.append(entry.getKey()).append(entry.getValue());
        }
        signed.put("sign", md5(builder.toString()));
        return signed;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
