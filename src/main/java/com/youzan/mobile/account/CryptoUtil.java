package com.youzan.mobile.account;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of passwords and captcha payloads with the key, IV and cipher name the app reads
 * from its secret store. encrypt gives null when any of them is missing or the cipher fails; the
 * callers then send the plain value.
 */
public class CryptoUtil {

    private final String key;
    private final String iv;
    private final String cipher;

    public CryptoUtil(String key, String iv, String cipher) {
        this.key = key;
        this.iv = iv;
        this.cipher = cipher;
    }

    public String encrypt(String text) {
        if (text == null || key == null || iv == null || cipher == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance(cipher);
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(iv.getBytes("UTF-8")));
            return Base64.encodeToString(c.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Token that ties an SMS request to its mobile, business type and server time: MD5 hex of the
     * three joined.
     */
    public static String smsToken(String mobile, String biz, long timestamp) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((mobile + biz + timestamp).getBytes("UTF-8"));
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
