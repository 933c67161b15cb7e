package com.youzan.apub.updatelib.storage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names downloaded packages after the hash of their URL.
 */
public class HashUtil {

    /** Lower-case hex MD5 of the bytes, or "" when MD5 is not available. */
    public static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
