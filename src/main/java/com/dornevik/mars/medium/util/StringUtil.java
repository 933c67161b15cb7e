package com.dornevik.mars.medium.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Pattern;

public class StringUtil {

    /**
     * @param values objects to validate
     * @return false if any of objects is null or {@code length()} <= 0
     */
    public static boolean isAllNotEmpty(CharSequence... values) {
        // True only when every value is non-null and non-empty. A null array or no arguments also
        // gives true.
        if (values != null) {
            for (CharSequence value : values) {
                if (isEmpty(value)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @return true when every value is non-null and non-empty (none given: true)
     */
    public static boolean isNotEmpty(CharSequence... values) {
        return isAllNotEmpty(values);
    }

    /**
     * @param value object to validate
     * @return true when value is null or zero length, otherwise return false
     */
    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEqual(CharSequence b, CharSequence a) {
        if (a != null && b != null) {
            // Compares by content, so a String and a StringBuilder with the same text are equal.
            return a.toString().equals(b.toString());
        } else {
            // Two nulls count as equal. One null and one non-null do not.
            return a == null && b == null;
        }
    }

    public static boolean isEqualIgnoreCase(CharSequence b, CharSequence a) {
        if (a != null && b != null) {
            return a.toString().equalsIgnoreCase(b.toString());
        } else {
            return a == null && b == null;
        }
    }

    /**
     * @param where   the string to find from
     * @param content the string want to find
     * @return Return true if content could find in where, regardless of case
     */
    public static boolean containsIgnoreCase(String where, String content) {
        // Returns false if either side is null or empty, even though every string contains "".
        return !(isEmpty(where) || isEmpty(content)) && where.toLowerCase().contains(content.toLowerCase());

    }

    public static boolean hasLineBreak(String input) {
        // Null or empty input gives false. Both "\n" and "\r" count as breaks.
        return isAllNotEmpty(input) && (input.contains("\n") || input.contains("\r"));
    }

    public static boolean containsAny(CharSequence current, CharSequence... array) {
        for (CharSequence elem : array) {
            if (isEqual(current, elem)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasLetterAndDigit(String value) {
        // The lookaheads reject values made only of non-letters or only of non-digits. For
        // example, "a1" gives true, while "abc" and "123" give false.
        String regex = "^(?![^a-zA-Z]+$)(?!\\D+$).";
        return Pattern.compile(regex).matcher(value).find();
    }

    public static SpannableStringBuilder highlight(String content, String subContent, int color) {
        if (isEmpty(content) || isEmpty(subContent)) {
            return null;
        }

        // Only the first occurrence is highlighted.
        int startIndex = content.indexOf(subContent);
        // Returns null when either input is empty or subContent is absent, so callers must handle
        // null.
        if (startIndex == -1) {
            return null;
        }

        int endIndex = startIndex + subContent.length();
        SpannableStringBuilder spanStr = new SpannableStringBuilder(content);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        // Text inserted right at the end of the match also takes the color.
        spanStr.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spanStr;
    }

    public static String replaceText(String target, String rawStr, String newStr) {
        return target.replace(rawStr, newStr);
    }

}
