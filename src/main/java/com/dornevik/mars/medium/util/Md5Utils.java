/*
 * Returns the lowercase hex MD5 of a string, or null if hashing fails.
 */
package com.dornevik.mars.medium.util;

import java.security.MessageDigest;

public class Md5Utils {
    public static String md5(String inStr) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform's default charset, so the digest depends on that charset
            // for non-ASCII text.
            byte[] byteArray = inStr.getBytes();
            byte[] md5Bytes = md5.digest(byteArray);
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                int val = ((int) md5Bytes[i]) & 0xff;
                // OR-ing with 0x100 forces three hex digits, and the substring keeps the last two:
                // byte 0x0a gives "10a", then "0a".
                hexValue.append(Integer.toHexString(0x100 | val).substring(1, 3));
            }
            return hexValue.toString();

        } catch (Exception e) {
            LogUtils.logException("ERROR", e);
            return null;
        }
    }
}
