/*
 * Checks phone numbers by length and prefix only, without testing that the characters are digits.
 */
package com.dornevik.mars.medium.util;

/**
 * 手机号工具类
 */
public class PhoneUtil {

    /**
     * 去除空格
     */
    public static String removeSpaces(String number) {
        return StringUtil.isAllNotEmpty(number) ? number.replace(" ", "") : "";
    }

    /**
     * is valid phone number
     */
    public static boolean isPhoneNumber(CharSequence str) {
        if (str == null) {
            return false;
        }
        try {
            // Spaces are removed before counting, so "123 4567 8901" counts as 11 characters and
            // passes; any other length fails.
            return removeSpaces(str.toString()).length() == 11;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 是否是中国大陆手机号码
     * @param number
     * @return true if china mobile phone number
     */
    public static boolean isChinaMobileNumber(String number) {
        // Two forms are accepted: "+861" plus ten more characters (14 in all), or a leading "1"
        // with 11 characters.
        if (StringUtil.isAllNotEmpty(number) && number.startsWith("+861") && number.length() == 14) {
            return true;
        }
        if (StringUtil.isAllNotEmpty(number) && number.startsWith("1") && number.length() == 11) {
            return true;
        }

        return false;
    }

}
