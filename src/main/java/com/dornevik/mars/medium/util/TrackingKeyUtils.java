/*
 * Joins tracking fields with ~ and a one-based position, so shoes, r1, L9, 0 gives shoes~r1~1~L9.
 * When StringUtil rejects listId as empty, the result is an empty string.
 */
package com.dornevik.mars.medium.util;

public class TrackingKeyUtils {

    /**
     * 点击埋点唯一标示Key
     *
     * @param position 位置
     * @return key
     */
    public static String buildTrackingKey(String keyword, String recommend, String listId, int position) {
        if (StringUtil.isAllNotEmpty(new CharSequence[]{listId})) {
            return keyword + "~" + recommend + "~" + (position + 1) + "~" + listId;
        }
        return "";
    }
}
