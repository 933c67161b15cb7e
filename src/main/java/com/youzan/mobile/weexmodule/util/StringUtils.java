/*
 * Null-or-empty checks for char sequences.
 */
package com.youzan.mobile.weexmodule.util;

/**
 * the string util for android project
 */
public class StringUtils {

    public static boolean allNotEmpty(CharSequence... str) {
        // A null array counts as all non-empty, but a null String argument is wrapped into a
        // one-element array and returns false.
        if (str == null)
            return true;

        for (CharSequence cs : str) {
            if (isEmpty(cs))
                return false;
        }

        return true;
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
