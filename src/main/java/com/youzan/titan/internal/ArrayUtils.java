/*
 * Finds the largest value in an int array; an empty array yields Integer.MIN_VALUE, the loop's
 * starting value.
 */
package com.youzan.titan.internal;

import android.support.annotation.NonNull;

public class ArrayUtils {

    public static int max(@NonNull int[] array) {
        int maxValue = Integer.MIN_VALUE;
        for (int value : array) {
            maxValue = Math.max(maxValue, value);
        }
        return maxValue;
    }
}
