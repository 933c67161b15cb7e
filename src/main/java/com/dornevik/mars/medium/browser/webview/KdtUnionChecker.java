/*
 * Tells whether a URL contains the text kdtunion; input that fails StringUtil.isAllNotEmpty gives
 * false.
 */
package com.dornevik.mars.medium.browser.webview;

import com.dornevik.mars.medium.util.StringUtil;

public class KdtUnionChecker {

    private static final String TAG = "a";

    public static boolean isKdtUnionUrl(String url) {
        return StringUtil.isAllNotEmpty(url) && url.contains("kdtunion");
    }
}
